// Stand-in for the app's server: the shop calls (module "shop/"), the home ads ("adhome/") and the
// goods detail page ("goods/index/detail"), all read from the store's goods and rounds.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class ShopApi {

    static void register(Server s) {
        s.route("adhome/index", ShopApi::adHome);
        s.route("shop/type", ShopApi::type);
        s.route("shop/lists", ShopApi::lists);
        s.route("shop/show", ShopApi::show);
        s.route("shop/participate", ShopApi::participate);
        s.route("shop/pastpublish", ShopApi::pastPublish);
        s.route("shop/ready", ShopApi::ready);
        s.route("shop/calc", ShopApi::calc);
        s.route("goods/index/detail", ShopApi::detailPage);
    }

    static Reply adHome(Req r) {
        if (!r.signed("appkey")) return Reply.fail("签名错误");
        List<Object> plate = new ArrayList<>(), slide = new ArrayList<>();
        for (Store.Ad a : r.store.plates) plate.add(Reply.row("title", a.title, "image", r.url(a.image)));
        for (Store.Ad a : r.store.slides) slide.add(Reply.row("image", r.url(a.image)));
        return Reply.ok("获取成功", Reply.row("plate", plate, "slide", slide));
    }

    static Reply type(Req r) {
        if (!r.signed("appkey", "pid")) return Reply.fail("签名错误");
        String pid = r.get("pid").isEmpty() ? "0" : r.get("pid");
        List<Object> rows = new ArrayList<>();
        for (Store.Type t : r.store.types) if (String.valueOf(t.pid).equals(pid)) rows.add(Reply.row("id", t.id, "name", t.name));
        return rows.isEmpty() ? Reply.fail("暂无分类") : Reply.ok("获取成功", rows);
    }

    /** Goods of a category (by=type&byid=..), or all goods; key filters by name. */
    static Reply lists(Req r) {
        if (!r.signed("appkey", "by", "byid", "page", "key", "order")) return Reply.fail("签名错误");
        List<Object> rows = new ArrayList<>();
        for (Store.Goods g : r.store.goods) {
            if ("type".equals(r.get("by")) && !String.valueOf(g.typeid).equals(r.get("byid"))) continue;
            if (!g.name.contains(r.get("key"))) continue;
            Store.Round c = g.current();
            rows.add(Reply.row("goods_id", g.id, "goods_name", g.name, "goods_thumb", r.url(g.thumb),
                    "goods_price", c.total, "goods_volume", c.vid, "last", c.last, "goods_bets", g.bets));
        }
        return Reply.page(rows, r, "该分类暂无商品");
    }

    /** Goods gid with its round vid (vol_info) and the round before it (past). */
    static Reply show(Req r) {
        if (!r.signed("appkey", "gid", "vid")) return Reply.fail("签名错误");
        Store.Round v = r.store.round(r.get("gid"), r.get("vid"));
        if (v == null) return Reply.fail("商品不存在");
        Store.Goods g = v.goods;
        Store.Round p = v.previous();
        boolean drawn = v.status == 2;
        Map<String, Object> volInfo = Reply.row("mchid", g.mchid, "gid", g.id, "vid", v.vid,
                "goods_price", v.total, "last", v.last, "number", drawn ? v.number : "",
                "status", v.status, "opentime", drawn ? v.opentime : "",
                "percent", (v.total - v.last) * 100 / v.total,
                "nickname", drawn ? v.win.user.nickname : "", "num", v.total - v.last,
                "avatar", drawn ? r.url(v.win.user.avatar) : "",
                "times", drawn ? v.entriesOf(v.win.user) : "", "lasttime", 0);
        boolean past = p != null;
        String times = past ? String.valueOf(p.entriesOf(p.win.user)) : "";
        Map<String, Object> pastInfo = Reply.row("nickname", past ? p.win.user.nickname : "",
                "avatar", past ? r.url(p.win.user.avatar) : "", "times", times, "time", times,
                "number", past ? p.number : "", "opentime", past ? p.opentime : "");
        return Reply.ok("获取成功", Reply.row("goods_id", g.id, "mchid", g.mchid, "typeid", g.typeid,
                "goods_thumb", r.url(g.thumb), "goods_name", g.name, "goods_desc", g.desc, "goods_album", "",
                "goods_volume", v.vid, "goods_bets", g.bets, "goods_status", g.status,
                "vol_info", volInfo, "past", pastInfo));
    }

    /** Purchases of round vid of goods gid, newest first. */
    static Reply participate(Req r) {
        if (!r.signed("appkey", "gid", "vid", "page")) return Reply.fail("签名错误");
        Store.Round v = r.store.round(r.get("gid"), r.get("vid"));
        if (v == null) return Reply.fail("商品不存在");
        List<Object> rows = new ArrayList<>();
        for (int i = v.buys.size() - 1; i >= 0; i--) {
            Store.Buy b = v.buys.get(i);
            rows.add(Reply.row("nickname", b.user.nickname, "num", b.num, "ip", b.ip,
                    "paytime", b.time / 1000, "avatar", r.url(b.user.avatar)));
        }
        return Reply.page(rows, r, "暂无参与记录");
    }

    /** Drawn rounds of goods gid, newest first. */
    static Reply pastPublish(Req r) {
        if (!r.signed("appkey", "gid", "page")) return Reply.fail("签名错误");
        Store.Goods g = r.store.goods(r.get("gid"));
        if (g == null) return Reply.fail("商品不存在");
        List<Object> rows = new ArrayList<>();
        for (int i = g.rounds.size() - 1; i >= 0; i--) {
            Store.Round v = g.rounds.get(i);
            if (v.status != 2) continue;
            rows.add(Reply.row("id", v.vid, "opentime", v.opentime, "nickname", v.win.user.nickname,
                    "ip", v.win.ip, "number", v.number, "times", v.entriesOf(v.win.user),
                    "avatar", r.url(v.win.user.avatar)));
        }
        return Reply.page(rows, r, "暂无往期揭晓");
    }

    /** Newest draws of all goods, newest first (a round is drawn as it sells out, so 0 s are left). */
    static Reply ready(Req r) {
        if (!r.signed("appkey", "page")) return Reply.fail("签名错误");
        List<Store.Round> drawn = r.store.drawnRounds();
        drawn.sort(Comparator.comparingLong((Store.Round v) -> v.opentime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Store.Round v : drawn) {
            Store.Goods g = v.goods;
            rows.add(Reply.row("gid", g.id, "vid", v.vid, "lasttime", Math.max(0, v.opentime - Store.now()),
                    "opentime", v.opentime, "goods", Reply.row("goods_id", g.id, "goods_name", g.name,
                            "goods_price", v.total, "goods_thumb", r.url(g.thumb))));
        }
        return Reply.page(rows, r, "暂无揭晓");
    }

    /**
     * The figures of the draw that the goods detail of round vid shows in its 上期揭晓 box, the
     * round before vid: sum of the entry times (ms), number of entries, lucky number.
     */
    static Reply calc(Req r) {
        if (!r.signed("appkey", "gid", "vid")) return Reply.fail("签名错误");
        Store.Round v = r.store.round(r.get("gid"), r.get("vid"));
        if (v == null) return Reply.fail("商品不存在");
        Store.Round p = v.previous();
        if (p == null) return Reply.fail("暂无上期揭晓");
        return Reply.ok("获取成功", Reply.row("gid", p.goods.id, "vid", p.vid, "goods_name", p.goods.name,
                "sum", p.sum, "count", p.total, "number", p.number));
    }

    static Reply detailPage(Req r) {
        Store.Goods g = r.store.goods(r.get("gid"));
        if (g == null) return Reply.html("<html><body><p>商品不存在</p></body></html>");
        Store.Round c = g.current();
        return Reply.html("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(g.name) + "</title></head><body>"
                + "<h3>" + esc(g.name) + "</h3><img src=\"" + r.url(g.thumb) + "\" width=\"200\" height=\"200\">"
                + "<p>" + esc(g.desc) + "</p>"
                + "<p>第" + c.vid + "期：总需" + c.total + "人次，剩余" + c.last + "人次</p></body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
