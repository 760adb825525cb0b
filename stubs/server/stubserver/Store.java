// Stand-in for the app's server: the in-memory store, seeded from seed.json (read with Gson: every
// non-transient field below is a top-level key of the seed file), plus the rounds (期) and the draw.
package stubserver;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    public static final long TOKEN_SECONDS = 7 * 24 * 3600;
    public static final long FIRST_CODE = 10000001;

    // ---- seeded (seed.json keys) ----
    public List<User> users = new ArrayList<>();
    public List<Type> types = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Ad> plates = new ArrayList<>();
    public List<Ad> slides = new ArrayList<>();
    /** Past purchases, replayed through sell() at load, so the seeded draws are computed. */
    public List<History> history = new ArrayList<>();
    /** Red packets of the users. */
    public List<Red> reds = new ArrayList<>();
    /** Recharge orders of the users. */
    public List<Recharge> recharges = new ArrayList<>();

    // ---- runtime ----
    public transient Map<String, Token> tokens = new HashMap<>();
    /** mobile -> the SMS code last issued for it. */
    public transient Map<String, String> smsCodes = new HashMap<>();
    public transient int addressSeq;
    public transient List<CartRow> carts = new ArrayList<>();
    public transient List<Order> orders = new ArrayList<>();
    public transient int cartSeq, orderSeq, rechargeSeq, buySeq;

    public static class User {
        public int id;
        public String mobile = "", username = "", password = "", nickname = "", avatar = "";
        public double amount;
        public int point;
        public String sex = "", islock = "0", status = "1", openid = "", jid = "";
        public Address address;
    }

    public static class Address {
        public int id;
        public String name = "", mobile = "", province = "", city = "", area = "", address = "";
    }

    public static class Type {
        public int id, pid;
        public String name = "";
    }

    public static class Goods {
        public int id, mchid, typeid, view;
        public String name = "", desc = "", thumb = "";
        /** Entries of one round (goods_price) and the entry step (goods_bets). */
        public int price, bets = 1, status = 1;
        public transient List<Round> rounds = new ArrayList<>();

        public Round current() {
            return rounds.get(rounds.size() - 1);
        }
    }

    public static class Ad {
        public String title = "", image = "";
    }

    public static class History {
        public int gid, uid, num;
        public long time;
        public String ip = "";
    }

    /** One round (期) of a goods: vid counts 1, 2, ... within the goods. */
    public static class Round {
        public Goods goods;
        public int vid, total, last;
        /** 1 = selling, 2 = drawn. */
        public int status = 1;
        /** Sum of the entry times (ms), lucky number, draw time (unix seconds). */
        public long sum, number, opentime;
        public Buy win;
        public final List<Buy> buys = new ArrayList<>();

        /** Entries the user holds in this round. */
        public int entriesOf(User u) {
            int n = 0;
            for (Buy b : buys) if (b.user == u) n += b.num;
            return n;
        }

        /** The round before this one (null for round 1); a round opens only when the one before is drawn. */
        public Round previous() {
            return vid > 1 ? goods.rounds.get(vid - 2) : null;
        }
    }

    /** One purchase of n entries with codes first .. first+num-1. */
    public static class Buy {
        public int id;
        public Round round;
        public User user;
        public int num;
        public long time, first;
        public String ip;

        public List<Long> codes() {
            List<Long> c = new ArrayList<>();
            for (int i = 0; i < num; i++) c.add(first + i);
            return c;
        }
    }

    /** A red packet: value (屌丝币) off one order, usable once until its end. */
    public static class Red {
        public int id, uid, hbid, value;
        public String title = "", intro = "";
        /** Validity in days from the store's start (negative: before it). */
        public int from, to;
        public boolean used;
        /** Validity in unix seconds, from from/to at load. */
        public transient long begin, end;

        public boolean usable() {
            return !used && now() <= end;
        }
    }

    /** A recharge order; status "unpay" until paid (paytime 0), then "paid". payId 1 WeChat, 2 Alipay. */
    public static class Recharge {
        public int id, uid, payId;
        public String tradeSn = "", status = "unpay";
        public double money;
        public long addtime, paytime;
    }

    /** A cart row: amount entries of round vid of a goods. */
    public static class CartRow {
        public int id, vid, amount;
        public User user;
        public Goods goods;
    }

    /** An order; goods is the app's JSON text [{"gid","vid","num"}]. method 9 balance, 1 WeChat, 2 Alipay. */
    public static class Order {
        public int id;
        public String tradeSn, method, goods, status = "unpay";
        public User user;
        public Red red;
        /** What is paid (balance or third party) after the red packet. */
        public int money;
        public long addtime;
    }

    public static class Token {
        public String token;
        public User user;
        public long expires;
    }

    public static Store load(String path) throws IOException {
        Store s;
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            s = Reply.GSON.fromJson(r, Store.class);
        }
        for (User u : s.users) if (u.address != null) s.addressSeq = Math.max(s.addressSeq, u.address.id);
        for (Goods g : s.goods) g.rounds.add(newRound(g, 1));
        long t0 = now();
        for (Red h : s.reds) {
            h.begin = t0 + h.from * 86400L;
            h.end = t0 + h.to * 86400L;
        }
        for (Recharge c : s.recharges) s.rechargeSeq = Math.max(s.rechargeSeq, c.id);
        for (History h : s.history) {
            int left = h.num;
            while (left > 0) {
                Round r = s.goods(h.gid).current();
                int n = Math.min(left, r.last);
                s.sell(r, s.user(h.uid), n, h.time, h.ip);
                left -= n;
            }
        }
        return s;
    }

    private static Round newRound(Goods g, int vid) {
        Round r = new Round();
        r.goods = g;
        r.vid = vid;
        r.total = r.last = g.price;
        return r;
    }

    /**
     * Sells n entries of an open round to the user at time ms; each entry gets the next code from
     * 10000001 up. The entry that sells the round out draws it and opens the next round.
     */
    public Buy sell(Round r, User u, int n, long ms, String ip) {
        if (r.status != 1 || n < 1 || n > r.last) throw new IllegalArgumentException("cannot sell " + n + " of " + r.last);
        Buy b = new Buy();
        b.id = ++buySeq;
        b.round = r;
        b.user = u;
        b.num = n;
        b.time = ms;
        b.ip = ip;
        b.first = FIRST_CODE + r.total - r.last;
        r.buys.add(b);
        r.last -= n;
        r.sum += (long) n * ms;
        if (r.last == 0) draw(r, ms);
        return b;
    }

    /** lucky number = 10000001 + (sum of the entry times in ms) mod total; its holder wins. */
    private void draw(Round r, long ms) {
        r.number = FIRST_CODE + r.sum % r.total;
        for (Buy b : r.buys) if (r.number >= b.first && r.number < b.first + b.num) r.win = b;
        r.status = 2;
        r.opentime = ms / 1000;
        r.goods.rounds.add(newRound(r.goods, r.vid + 1));
    }

    public Goods goods(int id) {
        for (Goods g : goods) if (g.id == id) return g;
        return null;
    }

    public Goods goods(String id) {
        try {
            return goods(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Round vid of goods gid, or null. */
    public Round round(String gid, String vid) {
        Goods g = goods(gid);
        try {
            int v = Integer.parseInt(vid.trim());
            return g == null || v < 1 || v > g.rounds.size() ? null : g.rounds.get(v - 1);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Every drawn round of every goods. */
    public List<Round> drawnRounds() {
        List<Round> list = new ArrayList<>();
        for (Goods g : goods) for (Round r : g.rounds) if (r.status == 2) list.add(r);
        return list;
    }

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public User addUser(String mobile, String password) {
        User u = new User();
        for (User o : users) u.id = Math.max(u.id, o.id);
        u.id++;
        u.mobile = u.username = mobile;
        u.password = password;
        u.nickname = mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
        u.openid = String.valueOf(10000000 + u.id);
        users.add(u);
        return u;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public Token issueToken(User u) {
        Token t = new Token();
        t.token = UUID.randomUUID().toString().replace("-", "");
        t.user = u;
        t.expires = now() + TOKEN_SECONDS;
        tokens.put(t.token, t);
        return t;
    }

    /** The token's entry while it is known and unexpired, else null. */
    public Token token(String token) {
        Token t = tokens.get(token);
        return t == null || t.expires <= now() ? null : t;
    }

    public User userByToken(String token) {
        Token t = token(token);
        return t == null ? null : t.user;
    }
}
