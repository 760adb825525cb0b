// Stand-in for the app's server: a reply, JSON {"state":..,"msg":"..","data":..} (or raw bytes
// for pages and pictures), and the paging rule (10 a page; past the end state 0 with a message).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Reply {
    public static final int PAGE_SIZE = 10;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    int status = 200;
    String type = "application/json; charset=utf-8";
    private final Map<String, Object> json = new LinkedHashMap<>();
    private byte[] raw;

    public static Reply of(int state, String msg, Object data) {
        Reply r = new Reply();
        r.json.put("state", state);
        r.json.put("msg", msg);
        r.json.put("data", data == null ? "" : data);
        return r;
    }

    public static Reply ok(String msg, Object data) {
        return of(1, msg, data);
    }

    public static Reply fail(String msg) {
        return of(0, msg, "");
    }

    public static Reply raw(String type, byte[] bytes) {
        Reply r = new Reply();
        r.type = type;
        r.raw = bytes;
        return r;
    }

    public static Reply html(String html) {
        return raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Page r.page() of rows; an empty first page answers emptyMsg, a page past the end "没有更多了". */
    public static Reply page(List<?> rows, Req r, String emptyMsg) {
        int from = (r.page() - 1) * PAGE_SIZE;
        if (from >= rows.size()) return fail(r.page() == 1 ? emptyMsg : "没有更多了");
        return ok("获取成功", rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    /** An ordered JSON object from name, value pairs; values other than maps and lists become strings. */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            m.put((String) kv[i], v instanceof Map || v instanceof List ? v : v == null ? "" : String.valueOf(v));
        }
        return m;
    }

    byte[] bytes() {
        return raw != null ? raw : GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
    }
}
