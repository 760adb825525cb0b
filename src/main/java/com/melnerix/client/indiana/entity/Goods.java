/*
 * Each constructor leaves a different set of fields null. The eleven-argument form fills the
 * catalogue fields and a Vol but leaves last null. The seven-argument form fills id, name, thumb,
 * price, bets, last and volume, and leaves mchid, view, sale, status and vol null. So getVol after
 * the short form, and getLast after the long form, both return null.
 */
package com.melnerix.client.indiana.entity;

/**
 * 商品. 直播商品列表用11个参数的构造(带本期vol), 购物车用7个参数的构造(带剩余人次last).
 */
public class Goods {
    private String goods_id;
    private String mchid;
    private String goods_thumb;
    private String goods_name;
    private String goods_price;
    private String goods_view;
    private String goods_sale;
    private String goods_volume;//期号
    private String goods_bets;
    private String goods_status;
    private String last;//剩余人次
    private Vol vol;//本期

    /**
     * Parameters run id, mchid, thumb, name, price and so on; thumb comes before name here.
     */
    public Goods(String goods_id, String mchid, String goods_thumb, String goods_name, String goods_price,
                 String goods_view, String goods_sale, String goods_volume, String goods_bets,
                 String goods_status, Vol vol) {
        this.goods_id = goods_id;
        this.mchid = mchid;
        this.goods_thumb = goods_thumb;
        this.goods_name = goods_name;
        this.goods_price = goods_price;
        this.goods_view = goods_view;
        this.goods_sale = goods_sale;
        this.goods_volume = goods_volume;
        this.goods_bets = goods_bets;
        this.goods_status = goods_status;
        this.vol = vol;
    }

    /**
     * Here name comes before thumb, the reverse of the long constructor. Both are Strings, so a
     * swapped call compiles and stores the thumb as the name.
     */
    public Goods(String goods_id, String goods_name, String goods_thumb, String goods_price,
                 String goods_bets, String last, String goods_volume) {
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_thumb = goods_thumb;
        this.goods_price = goods_price;
        this.goods_bets = goods_bets;
        this.last = last;
        this.goods_volume = goods_volume;
    }

    @Override
    public String toString() {
        // vol prints through its own toString, and prints as null after the short constructor.
        return "Goods{" +
                "goods_id='" + goods_id + '\'' +
                ", mchid='" + mchid + '\'' +
                ", goods_thumb='" + goods_thumb + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", goods_view='" + goods_view + '\'' +
                ", goods_sale='" + goods_sale + '\'' +
                ", goods_volume='" + goods_volume + '\'' +
                ", goods_bets='" + goods_bets + '\'' +
                ", goods_status='" + goods_status + '\'' +
                ", last='" + last + '\'' +
                ", vol=" + vol +
                '}';
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    /**
     * Null after the seven-argument constructor, which takes no sale value.
     */
    public String getGoods_sale() {
        return goods_sale;
    }

    public String getGoods_volume() {
        return goods_volume;
    }

    public String getLast() {
        return last;
    }

    public Vol getVol() {
        return vol;
    }
}
