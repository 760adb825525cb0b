// Stand-in for the app's server: the user's records (module "user/"): participations (indianalog),
// rounds won (mylucky), red packets (myred) and the lucky numbers (entry codes) held (myluckynumber),
// all read from the store's rounds and packets. Paged 10 a page, but for the lucky numbers: all at once.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class RecordApi {

    static void register(Server s) {
        s.route("user/indianalog", RecordApi::indianaLog);
        s.route("user/mylucky", RecordApi::myLucky);
        s.route("user/myred", RecordApi::myRed);
        s.route("user/myluckynumber", RecordApi::myLuckyNumber);
    }

    /** Participations by round: status "" all, 1 selling, 2 drawn. */
    static Reply indianaLog(Req r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(CartApi.TOKEN_FAIL);
        String status = r.get("status");
        List<Object> rows = new ArrayList<>();
        for (Store.Round v : roundsOf(r.store, u)) {
            if (!status.isEmpty() && !status.equals(String.valueOf(v.status))) continue;
            Store.Goods g = v.goods;
            boolean drawn = v.status == 2;
            rows.add(Reply.row("id", lastBuy(v, u).id, "gid", g.id, "vid", v.vid, "total", v.entriesOf(u),
                    "goods", goods(r, g),
                    "vol", Reply.row("id", v.vid, "gid", g.id, "status", v.status, "goods_price", v.total,
                            "last", v.last, "user", drawn ? v.win.user.nickname : "",
                            "number", drawn ? v.number : "", "opentime", drawn ? v.opentime : "",
                            "times", drawn ? v.entriesOf(v.win.user) : "", "lasttime", 0)));
        }
        return Reply.page(rows, r, "暂无夺宝记录");
    }

    /** Rounds the user won, newest draw first; code = the user's codes in that round. */
    static Reply myLucky(Req r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(CartApi.TOKEN_FAIL);
        List<Store.Round> won = new ArrayList<>();
        for (Store.Round v : r.store.drawnRounds()) if (v.win.user == u) won.add(v);
        won.sort(Comparator.comparingLong((Store.Round v) -> v.opentime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Store.Round v : won) {
            rows.add(Reply.row("gid", v.goods.id, "vid", v.vid, "number", v.number, "opentime", v.opentime,
                    "code", codes(v, u), "goods", goods(r, v.goods)));
        }
        return Reply.page(rows, r, "暂无中奖记录");
    }

    /** Red packets: status 0 usable, 1 expired or used (row status 0 usable, 1 expired, 2 used). */
    static Reply myRed(Req r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(CartApi.TOKEN_FAIL);
        boolean old = "1".equals(r.get("status"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        List<Object> rows = new ArrayList<>();
        for (Store.Red h : r.store.reds) {
            if (h.uid != u.id || h.usable() == old) continue;
            rows.add(Reply.row("id", h.id, "hb_id", h.hbid, "title", h.title, "intro", h.intro, "value", h.value,
                    "endtime", "有效期:" + day.format(new Date(h.begin * 1000)) + "-" + day.format(new Date(h.end * 1000)),
                    "status", h.usable() ? 0 : h.used ? 2 : 1));
        }
        return Reply.page(rows, r, old ? "暂无过期红包" : "暂无可用红包");
    }

    /** The codes the user holds, round by round, newest purchase first. */
    static Reply myLuckyNumber(Req r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(CartApi.TOKEN_FAIL);
        List<Object> rows = new ArrayList<>();
        for (Store.Round v : roundsOf(r.store, u)) {
            rows.add(Reply.row("gid", v.goods.id, "vid", v.vid, "goods_name", v.goods.name,
                    "goods_thumb", r.url(v.goods.thumb), "status", v.status, "number", v.status == 2 ? v.number : "",
                    "num", v.entriesOf(u), "codes", codes(v, u)));
        }
        return rows.isEmpty() ? Reply.fail("暂无幸运号码") : Reply.ok("获取成功", rows);
    }

    /** Rounds the user has entries in, the latest purchase first. */
    static List<Store.Round> roundsOf(Store s, Store.User u) {
        List<Store.Round> list = new ArrayList<>();
        for (Store.Goods g : s.goods) for (Store.Round v : g.rounds) if (v.entriesOf(u) > 0) list.add(v);
        list.sort(Comparator.comparingLong((Store.Round v) -> lastBuy(v, u).time)
                .thenComparingInt(v -> lastBuy(v, u).id).reversed());
        return list;
    }

    static Store.Buy lastBuy(Store.Round v, Store.User u) {
        Store.Buy last = null;
        for (Store.Buy b : v.buys) if (b.user == u) last = b;
        return last;
    }

    /** The user's codes in the round, separated by spaces. */
    static String codes(Store.Round v, Store.User u) {
        List<Long> c = new ArrayList<>();
        for (Store.Buy b : v.buys) if (b.user == u) c.addAll(b.codes());
        return CartApi.joinCodes(c);
    }

    static Map<String, Object> goods(Req r, Store.Goods g) {
        return Reply.row("goods_id", g.id, "goods_name", g.name, "goods_thumb", r.url(g.thumb));
    }
}
