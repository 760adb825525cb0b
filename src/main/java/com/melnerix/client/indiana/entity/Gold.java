/*
 * Stores one recharge record as ten strings set by the constructor. Six of them have getters; id,
 * trade_sn, contactname and telephone can be seen only through toString.
 */
package com.melnerix.client.indiana.entity;

/**
 * 充值记录.
 */
public class Gold {
    private String id;
    private String trade_sn;
    private String contactname;
    private String telephone;
    private String money;
    private String addtime;
    private String paytime;
    private String payment;//支付方式
    private String status;//支付状态
    private String pay_id;

    /**
     * All ten parameters are Strings in a fixed order, so the caller must match this sequence
     * exactly. money, addtime and paytime are stored as given, with no parsing or checks.
     */
    public Gold(String id, String trade_sn, String contactname, String telephone, String money,
                String addtime, String paytime, String payment, String status, String pay_id) {
        this.id = id;
        this.trade_sn = trade_sn;
        this.contactname = contactname;
        this.telephone = telephone;
        this.money = money;
        this.addtime = addtime;
        this.paytime = paytime;
        this.payment = payment;
        this.status = status;
        this.pay_id = pay_id;
    }

    /**
     * Prints every field, including contactname and telephone, so anything that logs this object
     * records them.
     */
    @Override
    public String toString() {
        return "Gold{" +
                "id='" + id + '\'' +
                ", trade_sn='" + trade_sn + '\'' +
                ", contactname='" + contactname + '\'' +
                ", telephone='" + telephone + '\'' +
                ", money='" + money + '\'' +
                ", addtime='" + addtime + '\'' +
                ", paytime='" + paytime + '\'' +
                ", payment='" + payment + '\'' +
                ", status='" + status + '\'' +
                ", pay_id='" + pay_id + '\'' +
                '}';
    }

    public String getMoney() {
        return money;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getPaytime() {
        return paytime;
    }

    public String getPayment() {
        return payment;
    }

    public String getStatus() {
        return status;
    }

    public String getPay_id() {
        return pay_id;
    }
}
