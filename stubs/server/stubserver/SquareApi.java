// Stand-in for the app's server: the square calls - live venues ("live/"), the wish wall ("wish/"),
// announcements ("anno/"), messages ("msg/") and the announcement and wish share pages ("index.php").
// Their data is read from square.json, fresh on every server start; goods and users are the store's.
package stubserver;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class SquareApi {

    /** The square data of each running server, by its store. */
    private static final Map<Store, Square> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    // ---- square.json ----
    static class Square {
        List<City> cities = new ArrayList<>();
        List<Wish> wishes = new ArrayList<>();
        List<Donation> donations = new ArrayList<>();
        List<Anno> announcements = new ArrayList<>();
        List<MsgType> msgtypes = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        String guest_avatar = "";
        transient int snSeq;
    }

    static class City {
        int id;
        String name = "";
        List<Room> rooms = new ArrayList<>();
    }

    static class Room {
        int id, status, mchid;
        String name = "", banner = "", pwd = "";
        List<Integer> goods = new ArrayList<>();
    }

    static class Wish {
        int id, uid, gid;
        String message = "";
        long addtime;
    }

    /** A help order for a wish: by user uid, or by a guest (uid 0) with name and mobile. */
    static class Donation {
        String sn = "", name = "", mobile = "", message = "";
        int wish, uid, money;
        long addtime;
        boolean paid;
    }

    static class Anno {
        int aid;
        String title = "", desc = "", thumb = "", content = "";
        long addtime;
    }

    static class MsgType {
        String alias = "", name = "", thumb = "";
    }

    static class Message {
        int uid;
        String alias = "", title = "", desc = "";
        long addtime;
    }

    static void register(Server s) throws IOException {
        String path = System.getProperty("stubserver.square", "stubs/server/square.json");
        try (Reader rd = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            DATA.put(s.store, Reply.GSON.fromJson(rd, Square.class));
        }
        s.route("live/city", SquareApi::liveCity);
        s.route("live/lists", SquareApi::liveLists);
        s.route("live/pwd", SquareApi::livePwd);
        s.route("live/goods", SquareApi::liveGoods);
        s.route("wish/lists", SquareApi::wishLists);
        s.route("wish/add", SquareApi::wishAdd);
        s.route("wish/show", SquareApi::wishShow);
        s.route("wish/donate", SquareApi::wishDonate);
        s.route("wish/pay", SquareApi::wishPay);
        s.route("wish/log", SquareApi::wishLog);
        s.route("wish/del", SquareApi::wishDel);
        s.route("anno/lists", SquareApi::annoLists);
        s.route("msg/type", SquareApi::msgType);
        s.route("msg/lists", SquareApi::msgLists);
        s.route("index.php", SquareApi::page);
    }

    private static Square data(Req r) {
        return DATA.get(r.store);
    }

    // ---- live ----

    /** Cities that have venues. */
    static Reply liveCity(Req r) {
        if (!r.signed("appkey")) return Reply.fail("签名错误");
        List<Object> rows = new ArrayList<>();
        for (City c : data(r).cities) if (!c.rooms.isEmpty()) rows.add(Reply.row("id", c.id, "name", c.name));
        return rows.isEmpty() ? Reply.fail("暂无直播城市") : Reply.ok("获取成功", rows);
    }

    /** Venues of the city named by "city". */
    static Reply liveLists(Req r) {
        if (!r.signed("appkey", "city", "page")) return Reply.fail("签名错误");
        List<Object> rows = new ArrayList<>();
        for (City c : data(r).cities) {
            if (!c.name.equals(r.get("city"))) continue;
            for (Room m : c.rooms) rows.add(Reply.row("live_id", m.id, "live_banner", r.url(m.banner),
                    "live_name", m.name, "live_status", m.status, "mchid", m.mchid, "city", c.name));
        }
        return Reply.page(rows, r, "该城市暂无直播现场");
    }

    static Reply livePwd(Req r) {
        if (r.user() == null) return Reply.fail(CartApi.TOKEN_FAIL);
        Room m = room(r, r.get("liveid"));
        if (m == null) return Reply.fail("现场不存在");
        if (!m.pwd.equals(r.get("pwd"))) return Reply.fail("密码错误");
        return Reply.ok("密码正确", "");
    }

    /** Goods of a venue with their current rounds (the app sends this call unsigned). */
    static Reply liveGoods(Req r) {
        if (r.user() == null) return Reply.fail(CartApi.TOKEN_FAIL);
        Room m = room(r, r.get("liveid"));
        if (m == null) return Reply.fail("现场不存在");
        List<Object> rows = new ArrayList<>();
        for (int gid : m.goods) {
            Store.Goods g = r.store.goods(gid);
            if (g == null) continue;
            Store.Round c = g.current();
            rows.add(Reply.row("goods_id", g.id, "mchid", g.mchid, "goods_thumb", r.url(g.thumb),
                    "goods_name", g.name, "goods_price", c.total, "goods_view", g.view,
                    "goods_sale", c.total - c.last, "goods_volume", c.vid, "goods_bets", g.bets,
                    "goods_status", g.status, "vol", Reply.row("id", c.vid, "last", c.last, "status", c.status)));
        }
        return Reply.page(rows, r, "该现场暂无商品");
    }

    private static Room room(Req r, String id) {
        for (City c : data(r).cities) for (Room m : c.rooms) if (String.valueOf(m.id).equals(id)) return m;
        return null;
    }

    // ---- wish ----

    /** The public wall, newest first. */
    static Reply wishLists(Req r) {
        if (!r.signed("appkey", "page")) return Reply.fail("签名错误");
        Square q = data(r);
        List<Wish> list = new ArrayList<>(q.wishes);
        list.sort(Comparator.comparingLong((Wish w) -> w.addtime).thenComparingInt(w -> w.id).reversed());
        List<Object> rows = new ArrayList<>();
        for (Wish w : list) {
            Store.Goods g = r.store.goods(w.gid);
            Store.User u = r.store.user(w.uid);
            Map<String, Object> row = Reply.row("id", w.id, "name", g.name, "message", w.message,
                    "nickname", u.nickname, "price", g.price, "avatar", r.url(u.avatar), "thumb", r.url(g.thumb));
            row.put("last", last(q, w, g));
            rows.add(row);
        }
        return Reply.page(rows, r, "暂无心愿");
    }

    /** A wish of the token's user for goods gid; it needs the goods price. */
    static Reply wishAdd(Req r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(CartApi.TOKEN_FAIL);
        Store.Goods g = r.store.goods(r.get("gid"));
        if (g == null) return Reply.fail("商品不存在");
        Square q = data(r);
        Wish w = new Wish();
        for (Wish o : q.wishes) w.id = Math.max(w.id, o.id);
        w.id++;
        w.uid = u.id;
        w.gid = g.id;
        w.message = r.get("message");
        w.addtime = Store.now();
        q.wishes.add(w);
        return Reply.ok("许愿成功", Reply.row("id", w.id));
    }

    static Reply wishShow(Req r) {
        if (!r.signed("appkey", "id")) return Reply.fail("签名错误");
        Square q = data(r);
        Wish w = wish(q, r.get("id"));
        if (w == null) return Reply.fail("心愿不存在");
        Store.Goods g = r.store.goods(w.gid);
        Store.User u = r.store.user(w.uid);
        Map<String, Object> row = Reply.row("id", w.id, "thumb", r.url(g.thumb), "name", g.name, "price", g.price,
                "avatar", r.url(u.avatar), "nickname", u.nickname, "message", w.message, "addtime", w.addtime);
        row.put("last", last(q, w, g));
        return Reply.ok("获取成功", row);
    }

    /** An unpaid help order of "money" for a wish, by the token's user or by a guest. */
    static Reply wishDonate(Req r) {
        if (!r.signed("appkey", "message", "mobile", "money", "name", "token", "wish_id")) return Reply.fail("签名错误");
        Square q = data(r);
        Wish w = wish(q, r.get("wish_id"));
        if (w == null) return Reply.fail("心愿不存在");
        if (last(q, w, r.store.goods(w.gid)) == 0) return Reply.fail("该心愿已实现");
        int money;
        try {
            money = Integer.parseInt(r.get("money").trim());
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money < 1) return Reply.fail("请选择金额");
        Donation d = new Donation();
        Store.User u = null;
        if (!r.get("token").isEmpty()) {
            u = r.user();
            if (u == null) return Reply.fail(CartApi.TOKEN_FAIL);
            d.uid = u.id;
        } else {
            if (r.get("name").trim().isEmpty()) return Reply.fail("请输入姓名");
            if (!r.get("mobile").matches("1\\d{10}")) return Reply.fail("请输入正确的手机号码");
            d.name = r.get("name").trim();
            d.mobile = r.get("mobile");
        }
        d.wish = w.id;
        d.money = money;
        d.message = r.get("message");
        d.addtime = Store.now();
        d.sn = "W" + d.addtime + String.format("%04d", ++q.snSeq);
        q.donations.add(d);
        return Reply.ok("下单成功", Reply.row("order_sn", d.sn, "avatar", r.url(u != null ? u.avatar : q.guest_avatar)));
    }

    /** Pay parameters of an unpaid help order: method 1 WeChat, 2 Alipay. Nothing is paid here. */
    static Reply wishPay(Req r) throws Exception {
        if (!r.signed("appkey", "method", "sn")) return Reply.fail("签名错误");
        Square q = data(r);
        Donation d = null;
        for (Donation o : q.donations) if (o.sn.equals(r.get("sn"))) d = o;
        if (d == null) return Reply.fail("订单不存在");
        if (d.paid) return Reply.fail("订单已支付");
        Wish w = wish(q, String.valueOf(d.wish));
        if (w == null) return Reply.fail("心愿不存在");
        String subject = "帮TA实现心愿：" + r.store.goods(w.gid).name;
        if ("1".equals(r.get("method"))) return Reply.ok("请在微信中完成支付", CartApi.wxPay(d.sn));
        if ("2".equals(r.get("method"))) return Reply.ok("请在支付宝中完成支付", CartApi.aliPay(d.sn, subject, d.money));
        return Reply.fail("暂不支持该支付方式");
    }

    /** The paid donations of a wish, newest first. */
    static Reply wishLog(Req r) {
        if (!r.signed("appkey", "id")) return Reply.fail("签名错误");
        Square q = data(r);
        Wish w = wish(q, r.get("id"));
        if (w == null) return Reply.fail("心愿不存在");
        List<Object> rows = new ArrayList<>();
        for (int i = q.donations.size() - 1; i >= 0; i--) {
            Donation d = q.donations.get(i);
            if (d.wish != w.id || !d.paid) continue;
            Store.User u = d.uid > 0 ? r.store.user(d.uid) : null;
            rows.add(Reply.row("sn", d.sn, "nickname", u != null ? u.nickname : d.name,
                    "avatar", r.url(u != null ? u.avatar : q.guest_avatar), "money", d.money,
                    "message", d.message, "addtime", d.addtime));
        }
        return rows.isEmpty() ? Reply.fail("暂无捐赠记录") : Reply.ok("获取成功", rows);
    }

    /** Deletes a wish of the token's user. */
    static Reply wishDel(Req r) {
        if (!r.signed("appkey", "id")) return Reply.fail("签名错误");
        Store.User u = r.user();
        if (u == null) return Reply.fail(CartApi.TOKEN_FAIL);
        Square q = data(r);
        Wish w = wish(q, r.get("id"));
        if (w == null) return Reply.fail("心愿不存在");
        if (w.uid != u.id) return Reply.fail("只能删除自己的心愿");
        q.wishes.remove(w);
        return Reply.ok("删除成功", "");
    }

    private static Wish wish(Square q, String id) {
        for (Wish w : q.wishes) if (String.valueOf(w.id).equals(id.trim())) return w;
        return null;
    }

    /** What the wish still needs: the goods price less the paid donations, not below 0. */
    private static int last(Square q, Wish w, Store.Goods g) {
        int paid = 0;
        for (Donation d : q.donations) if (d.wish == w.id && d.paid) paid += d.money;
        return Math.max(0, g.price - paid);
    }

    // ---- announcements and messages ----

    static Reply annoLists(Req r) {
        if (!r.signed("appkey", "page")) return Reply.fail("签名错误");
        List<Anno> list = new ArrayList<>(data(r).announcements);
        list.sort(Comparator.comparingLong((Anno a) -> a.addtime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Anno a : list) rows.add(Reply.row("aid", a.aid, "title", a.title, "desc", a.desc,
                "addtime", a.addtime, "thumb", r.url(a.thumb)));
        return Reply.page(rows, r, "暂无公告");
    }

    static Reply msgType(Req r) {
        if (r.user() == null) return Reply.fail(CartApi.TOKEN_FAIL);
        List<Object> rows = new ArrayList<>();
        for (MsgType t : data(r).msgtypes) rows.add(Reply.row("name", t.name, "thumb", r.url(t.thumb), "alias", t.alias));
        return rows.isEmpty() ? Reply.fail("暂无消息分类") : Reply.ok("获取成功", rows);
    }

    /** The token user's messages of type "alias", newest first. */
    static Reply msgLists(Req r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(CartApi.TOKEN_FAIL);
        Square q = data(r);
        boolean known = false;
        for (MsgType t : q.msgtypes) known |= t.alias.equals(r.get("alias"));
        if (!known) return Reply.fail("消息分类不存在");
        List<Message> list = new ArrayList<>();
        for (Message m : q.messages) if (m.uid == u.id && m.alias.equals(r.get("alias"))) list.add(m);
        list.sort(Comparator.comparingLong((Message m) -> m.addtime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Message m : list) rows.add(Reply.row("title", m.title, "desc", m.desc, "addtime", m.addtime));
        return Reply.page(rows, r, "暂无消息");
    }

    // ---- pages: index.php?m=announce&c=index&a=show&aid=N and index.php?m=wish&c=index&a=show&id=N ----

    static Reply page(Req r) {
        Square q = data(r);
        if ("announce".equals(r.get("m"))) {
            for (Anno a : q.announcements) {
                if (!String.valueOf(a.aid).equals(r.get("aid"))) continue;
                return html(a.title, "<h3>" + esc(a.title) + "</h3><p>" + time(a.addtime) + "</p><p>" + esc(a.content) + "</p>");
            }
            return notFound("公告不存在");
        }
        if ("wish".equals(r.get("m"))) {
            Wish w = wish(q, r.get("id"));
            if (w == null) return notFound("心愿不存在");
            Store.Goods g = r.store.goods(w.gid);
            Store.User u = r.store.user(w.uid);
            int last = last(q, w, g);
            StringBuilder b = new StringBuilder();
            b.append("<h3>").append(esc(u.nickname)).append("的心愿：").append(esc(g.name)).append("</h3>")
                    .append("<img src=\"").append(r.url(g.thumb)).append("\" width=\"200\" height=\"200\">")
                    .append("<p>").append(esc(w.message)).append("</p>")
                    .append("<p>共需").append(g.price).append("元，已筹").append(g.price - last)
                    .append("元，还差").append(last).append("元</p><ul>");
            for (Donation d : q.donations) {
                if (d.wish != w.id || !d.paid) continue;
                Store.User h = d.uid > 0 ? r.store.user(d.uid) : null;
                b.append("<li>").append(esc(h != null ? h.nickname : d.name)).append(" 帮TA ").append(d.money)
                        .append("元 ").append(esc(d.message)).append("</li>");
            }
            return html(g.name, b.append("</ul>").toString());
        }
        return notFound("页面不存在");
    }

    private static Reply html(String title, String body) {
        return Reply.html("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>");
    }

    private static Reply notFound(String msg) {
        Reply no = html(msg, "<p>" + msg + "</p>");
        no.status = 404;
        return no;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
