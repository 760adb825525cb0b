/*
 * Holds one cart line together with the Goods it refers to. All values are set once in the
 * constructor and only read afterwards.
 */
package com.melnerix.client.indiana.entity;

/**
 * 购物车里的一条: 购物车id, 期号vid, 商品gid, 购买人次amount, 及其商品.
 */
public class CartGoods {
    private String id;
    private String vid;
    private String gid;
    /**
     * Kept as a string, so arithmetic on the count needs parsing first, for example
     * Integer.parseInt(getAmount()).
     */
    private String amount;
    private Goods goods;

    public CartGoods(String id, String vid, String gid, String amount, Goods goods) {
        this.id = id;
        this.vid = vid;
        this.gid = gid;
        this.amount = amount;
        this.goods = goods;
    }

    @Override
    public String toString() {
        // The nested Goods prints through its own toString, without quotes.
        return "CartGoods{" +
                "id='" + id + '\'' +
                ", vid='" + vid + '\'' +
                ", gid='" + gid + '\'' +
                ", amount='" + amount + '\'' +
                ", goods=" + goods +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getVid() {
        return vid;
    }

    public String getGid() {
        return gid;
    }

    public String getAmount() {
        return amount;
    }

    public Goods getGoods() {
        return goods;
    }
}
