// Stand-in for the app's server: one request, its parameters (GET query and POST form, UTF-8),
// the signature check and the token check.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.Collator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Req {
    public final String path;
    public final String method;
    public final String ip;
    /** http://host:port/ as the client reached it, to build picture URLs. */
    public final String base;
    public final Map<String, String> params = new HashMap<>();
    public final Store store;

    Req(HttpExchange ex, Store store) throws IOException {
        this.store = store;
        path = ex.getRequestURI().getPath().substring(1);
        method = ex.getRequestMethod();
        ip = ex.getRemoteAddress().getAddress().getHostAddress();
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
        parse(ex.getRequestURI().getRawQuery());
        if ("POST".equals(method)) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
            parse(new String(body.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The parameter, or "" when it was not sent. */
    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** Page number, 1 when missing or unreadable. */
    public int page() {
        try {
            return Math.max(1, Integer.parseInt(get("page").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** A stored picture path (e.g. "img/e53935.png") as a full URL; "" stays "". */
    public String url(String p) {
        return p == null || p.isEmpty() || p.startsWith("http") ? (p == null ? "" : p) : base + p;
    }

    /**
     * The app's signature: the named values joined in the order of the names sorted with
     * Collator.getInstance(Locale.ENGLISH), then md5(md5(..)). A name not sent counts as "".
     */
    public boolean signed(String... names) {
        String[] n = names.clone();
        Arrays.sort(n, Collator.getInstance(Locale.ENGLISH));
        StringBuilder sb = new StringBuilder();
        for (String k : n) sb.append(get(k));
        return md5(md5(sb.toString())).equalsIgnoreCase(get("signature"));
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user of the "token" parameter, or null when the token is unknown or expired. */
    public Store.User user() {
        return store.userByToken(get("token"));
    }
}
