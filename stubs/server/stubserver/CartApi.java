// Stand-in for the app's server: the cart ("cart/"), placing and paying an order ("orderpay/order"),
// and the recharge of the gold balance ("user/recharge", "user/rechargelog"). Balance orders are paid
// here; WeChat and Alipay orders and recharges stay unpaid: the reply carries the pay parameters the
// app hands to the SDK (signed with this stand-in's own keys), and nothing is credited.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

final class CartApi {
    static final String TOKEN_FAIL = "token失效，请重新登录";
    private static final String WX_APPID = "wx0000000000000000", WX_MCHID = "1000000000";
    private static final String WX_KEY = UUID.randomUUID().toString().replace("-", "");
    private static final String ALI_PARTNER = "2088000000000000";
    private static KeyPair aliKeys;

    static void register(Server s) {
        s.route("cart/lists", CartApi::lists);
        s.route("cart/add", CartApi::add);
        s.route("cart/del", CartApi::del);
        s.route("orderpay/order", CartApi::order);
        s.route("user/recharge", CartApi::recharge);
        s.route("user/rechargelog", CartApi::rechargeLog);
    }

    /** The round itself while it sells, else the goods' current round (a drawn round gives way to the next). */
    static Store.Round open(Store.Round v) {
        return v.status == 1 ? v : v.goods.current();
    }

    /** The user's cart rows; a row whose round was drawn moves on to the current round. */
    static Reply lists(Req r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(TOKEN_FAIL);
        List<Object> rows = new ArrayList<>();
        for (Store.CartRow c : r.store.carts) {
            if (c.user != u) continue;
            Store.Round v = open(c.goods.rounds.get(c.vid - 1));
            c.vid = v.vid;
            Store.Goods g = c.goods;
            rows.add(Reply.row("id", c.id, "vid", c.vid, "gid", g.id, "amount", c.amount,
                    "goods", Reply.row("goods_id", g.id, "goods_thumb", r.url(g.thumb), "goods_name", g.name,
                            "goods_price", v.total, "goods_volume", v.vid, "goods_bets", g.bets, "last", v.last)));
        }
        return Reply.page(rows, r, "购物车空空如也，快去夺宝吧");
    }

    /** Adds num entries of round vid of goods gid; the same round again adds to its row. */
    static Reply add(Req r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(TOKEN_FAIL);
        Store.Round v = r.store.round(r.get("gid"), r.get("vid"));
        if (v == null) return Reply.fail("商品不存在");
        int n = num(r.get("num"));
        if (n < 1) return Reply.fail("参与人次有误");
        v = open(v);
        for (Store.CartRow c : r.store.carts) {
            if (c.user == u && c.goods == v.goods && c.vid == v.vid) {
                c.amount += n;
                return Reply.ok("已加入购物车", Reply.row("id", c.id, "amount", c.amount));
            }
        }
        Store.CartRow c = new Store.CartRow();
        c.id = ++r.store.cartSeq;
        c.user = u;
        c.goods = v.goods;
        c.vid = v.vid;
        c.amount = n;
        r.store.carts.add(c);
        return Reply.ok("已加入购物车", Reply.row("id", c.id, "amount", c.amount));
    }

    static Reply del(Req r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(TOKEN_FAIL);
        for (Store.CartRow c : r.store.carts) {
            if (c.user == u && String.valueOf(c.id).equals(r.get("id"))) {
                r.store.carts.remove(c);
                return Reply.ok("删除成功", "");
            }
        }
        return Reply.fail("购物车中没有该商品");
    }

    /**
     * Places an order of goods [{"gid","vid","num"}], one entry = 1 屌丝币, less the red packet hbid.
     * method 9: paid from the balance at once (the server's own figure; the app's yu is not trusted):
     * the entries are sold (codes), the packet is used up and the goods leave the cart.
     * method 1/2: an unpaid order and the WeChat / Alipay pay parameters.
     */
    static Reply order(Req r) throws Exception {
        Store.User u = r.user();
        if (u == null) return Reply.fail(TOKEN_FAIL);
        String method = r.get("method");
        if ("3".equals(method)) return Reply.fail("暂未开通");
        if (!"9".equals(method) && !"1".equals(method) && !"2".equals(method)) return Reply.fail("请选择支付方式");
        Map<Store.Round, Integer> need = new LinkedHashMap<>();
        Set<String> inCart = new HashSet<>();
        int total = 0;
        try {
            for (JsonElement e : JsonParser.parseString(r.get("goods")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Store.Round v = r.store.round(o.get("gid").getAsString(), o.get("vid").getAsString());
                int n = num(o.get("num").getAsString());
                if (v == null || n < 1) return Reply.fail("订单商品有误");
                inCart.add(v.goods.id + "/" + v.vid);
                v = open(v);
                inCart.add(v.goods.id + "/" + v.vid);
                need.merge(v, n, Integer::sum);
                total += n;
            }
        } catch (RuntimeException e) {
            return Reply.fail("订单商品有误");
        }
        if (need.isEmpty()) return Reply.fail("订单商品有误");
        for (Map.Entry<Store.Round, Integer> e : need.entrySet()) {
            Store.Round v = e.getKey();
            if (e.getValue() > v.last) return Reply.fail("【第" + v.vid + "期】" + v.goods.name + "仅剩" + v.last + "人次");
        }
        Store.Red red = null;
        if (!r.get("hbid").isEmpty()) {
            for (Store.Red h : r.store.reds) if (h.uid == u.id && String.valueOf(h.id).equals(r.get("hbid").trim())) red = h;
            if (red == null || !red.usable()) return Reply.fail("红包不可用");
        }
        int money = Math.max(0, total - (red == null ? 0 : red.value));
        if ("9".equals(method) && u.amount < money) return Reply.fail("余额不足，请先充值");

        Store.Order o = new Store.Order();
        o.tradeSn = tradeSn(r.store);
        o.id = r.store.orderSeq;
        o.user = u;
        o.method = method;
        o.goods = r.get("goods");
        o.red = red;
        o.money = money;
        o.addtime = Store.now();
        r.store.orders.add(o);
        String subject = need.size() == 1 ? need.keySet().iterator().next().goods.name : "一元夺宝商品" + need.size() + "件";
        if ("1".equals(method)) return Reply.ok("下单成功", wxPay(o.tradeSn));
        if ("2".equals(method)) return Reply.ok("下单成功", aliPay(o.tradeSn, subject, money));

        u.amount -= money;
        if (red != null) red.used = true;
        o.status = "paid";
        long ms = System.currentTimeMillis();
        List<Object> codes = new ArrayList<>();
        for (Map.Entry<Store.Round, Integer> e : need.entrySet()) {
            Store.Round v = e.getKey();
            Store.Buy b = r.store.sell(v, u, e.getValue(), ms, r.ip);
            codes.add(Reply.row("gid", v.goods.id, "vid", v.vid, "num", b.num, "codes", joinCodes(b.codes())));
        }
        r.store.carts.removeIf(c -> c.user == u && inCart.contains(c.goods.id + "/" + c.vid));
        return Reply.ok("支付成功", Reply.row("trade_sn", o.tradeSn, "money", money,
                "amount", UserApi.money(u.amount), "goods", codes));
    }

    /** An unpaid recharge order of money (pay_id 1 WeChat, 2 Alipay) and its pay parameters. */
    static Reply recharge(Req r) throws Exception {
        Store.User u = r.user();
        if (u == null) return Reply.fail(TOKEN_FAIL);
        double money;
        try {
            money = Double.parseDouble(r.get("money").trim());
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (!(money > 0)) return Reply.fail("充值金额有误");
        String pay = r.get("pay_id");
        if ("3".equals(pay)) return Reply.fail("暂未开通");
        if (!"1".equals(pay) && !"2".equals(pay)) return Reply.fail("请选择支付方式");
        Store.Recharge c = new Store.Recharge();
        c.id = ++r.store.rechargeSeq;
        c.uid = u.id;
        c.payId = Integer.parseInt(pay);
        c.tradeSn = tradeSn(r.store);
        c.money = money;
        c.addtime = Store.now();
        r.store.recharges.add(c);
        return Reply.ok("下单成功", c.payId == 1 ? wxPay(c.tradeSn) : aliPay(c.tradeSn, "屌丝币充值", money));
    }

    /** The user's recharges, newest first. */
    static Reply rechargeLog(Req r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(TOKEN_FAIL);
        List<Object> rows = new ArrayList<>();
        for (int i = r.store.recharges.size() - 1; i >= 0; i--) {
            Store.Recharge c = r.store.recharges.get(i);
            if (c.uid != u.id) continue;
            rows.add(Reply.row("id", c.id, "trade_sn", c.tradeSn, "contactname", u.nickname, "telephone", u.mobile,
                    "money", UserApi.money(c.money), "addtime", c.addtime, "paytime", c.paytime > 0 ? c.paytime : "",
                    "pay_id", c.payId, "payment", c.payId == 1 ? "微信" : "支付宝", "status", c.status));
        }
        return Reply.page(rows, r, "暂无充值记录");
    }

    /** The fields the app copies into WeChat's PayReq, signed as WeChat's app pay asks (MD5, key=). */
    static Map<String, Object> wxPay(String tradeSn) {
        Map<String, Object> p = new TreeMap<>();
        p.put("appid", WX_APPID);
        p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        p.put("package", "Sign=WXPay");
        p.put("partnerid", WX_MCHID);
        p.put("prepayid", "wx" + tradeSn);
        p.put("timestamp", String.valueOf(Store.now()));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : p.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        p.put("sign", Req.md5(sb.append("key=").append(WX_KEY).toString()).toUpperCase());
        return p;
    }

    /** The order string the app hands to Alipay's PayTask.pay, RSA-signed with this stand-in's own key. */
    static String aliPay(String tradeSn, String subject, double fee) throws Exception {
        if (aliKeys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            aliKeys = g.generateKeyPair();
        }
        String info = "partner=\"" + ALI_PARTNER + "\"&seller_id=\"" + ALI_PARTNER + "\"&out_trade_no=\"" + tradeSn
                + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + UserApi.money(fee)
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(aliKeys.getPrivate());
        s.update(info.getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(s.sign());
        return info + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
    }

    /** yyyyMMddHHmmss and a 6-digit sequence. */
    static String tradeSn(Store s) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", ++s.orderSeq);
    }

    static String joinCodes(List<Long> codes) {
        StringBuilder sb = new StringBuilder();
        for (Long c : codes) sb.append(sb.length() > 0 ? " " : "").append(c);
        return sb.toString();
    }

    /** A whole number, or 0 when unreadable. */
    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
