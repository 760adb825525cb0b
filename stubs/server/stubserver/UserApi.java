// Stand-in for the app's server: the account calls (module "user/"): SMS code, register, login,
// token renewal, profile, nickname, shipping address.
package stubserver;

import java.util.Random;

final class UserApi {
    private static final Random RANDOM = new Random();

    static void register(Server s) {
        s.route("user/code", UserApi::code);
        s.route("user/register", UserApi::register);
        s.route("user/login", UserApi::login);
        s.route("user/token", UserApi::token);
        s.route("user/myshow", UserApi::myShow);
        s.route("user/edituser", UserApi::editUser);
        s.route("user/address", UserApi::address);
    }

    /** Issues an SMS code for the mobile; the console stands in for the SMS gateway. */
    static Reply code(Req r) {
        if (!r.signed("appkey", "mobile")) return Reply.fail("签名错误");
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) return Reply.fail("手机号码不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.store.smsCodes.put(mobile, code);
        System.out.println("[SMS] " + mobile + " 验证码: " + code);
        return Reply.ok("验证码已发送", "");
    }

    static Reply register(Req r) {
        if (!r.signed("appkey", "mobile", "password", "code", "jid")) return Reply.fail("签名错误");
        String mobile = r.get("mobile");
        String code = r.store.smsCodes.get(mobile);
        if (code == null || !code.equals(r.get("code"))) return Reply.fail("验证码错误");
        if (r.store.userByMobile(mobile) != null) return Reply.fail("该手机号已注册");
        if (r.get("password").isEmpty()) return Reply.fail("请输入密码");
        r.store.smsCodes.remove(mobile);
        Store.User u = r.store.addUser(mobile, r.get("password"));
        u.jid = r.get("jid");
        return Reply.ok("注册成功", tokenData(r.store.issueToken(u)));
    }

    static Reply login(Req r) {
        if (!r.signed("appkey", "mobile", "password", "jid")) return Reply.fail("签名错误");
        Store.User u = r.store.userByMobile(r.get("mobile"));
        if (u == null || !u.password.equals(r.get("password"))) return Reply.fail("手机号或密码错误");
        u.jid = r.get("jid");
        return Reply.ok("登录成功", tokenData(r.store.issueToken(u)));
    }

    /** Renews an unexpired token: same token, new expiry. */
    static Reply token(Req r) {
        if (!r.signed("appkey", "token")) return Reply.fail("签名错误");
        Store.Token t = r.store.token(r.get("token"));
        if (t == null) return Reply.fail(CartApi.TOKEN_FAIL);
        t.expires = Store.now() + Store.TOKEN_SECONDS;
        return Reply.ok("token已更新", tokenData(t));
    }

    static Reply myShow(Req r) {
        Store.Token t = r.store.token(r.get("token"));
        if (t == null) return Reply.fail(CartApi.TOKEN_FAIL);
        Store.User u = t.user;
        return Reply.ok("获取成功", Reply.row("avatar", r.url(u.avatar), "username", u.username,
                "nickname", u.nickname, "amount", money(u.amount), "point", u.point, "islock", u.islock,
                "openid", u.openid, "mobile", u.mobile, "sex", u.sex, "status", u.status,
                "token", t.token, "token_time", t.expires));
    }

    static Reply editUser(Req r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(CartApi.TOKEN_FAIL);
        if (r.get("nickname").trim().isEmpty()) return Reply.fail("昵称不能为空");
        u.nickname = r.get("nickname").trim();
        if (!r.get("sex").isEmpty()) u.sex = r.get("sex");
        return Reply.ok("修改成功", "");
    }

    /** GET: the user's one address; POST with submit=1: add it (id "") or edit it (its id). */
    static Reply address(Req r) {
        Store.User u = r.user();
        if (u == null) return Reply.fail(CartApi.TOKEN_FAIL);
        if (!"1".equals(r.get("submit"))) {
            Store.Address a = u.address;
            if (a == null) return Reply.fail("您还没有收货地址");
            return Reply.ok("获取成功", Reply.row("id", a.id, "name", a.name, "mobile", a.mobile,
                    "province", a.province, "city", a.city, "area", a.area, "address", a.address));
        }
        Store.Address a = u.address;
        if (!r.get("id").isEmpty()) {
            if (a == null || !String.valueOf(a.id).equals(r.get("id"))) return Reply.fail("地址不存在");
        } else if (a == null) {
            a = new Store.Address();
            a.id = ++r.store.addressSeq;
        }
        a.name = r.get("name");
        a.mobile = r.get("mobile");
        a.province = r.get("province");
        a.city = r.get("city");
        a.area = r.get("area");
        a.address = r.get("address");
        boolean added = u.address == null;
        u.address = a;
        return Reply.ok(added ? "添加成功" : "修改成功", Reply.row("id", a.id));
    }

    static Object tokenData(Store.Token t) {
        return Reply.row("token", t.token, "token_time", t.expires);
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }
}
