/*
 * Holds one order line as four strings set in the constructor. Every field is a String, which is
 * itself Serializable, so the class serialises with no custom writing code.
 */
package com.melnerix.client.indiana.entity;

import java.io.Serializable;

/**
 * 订单中的一项: 商品gid, 期号vid, 购买人次num, 标题title. 以Serializable的列表传给提交订单页面.
 */
public class OrderBets implements Serializable {
    private String gid;
    private String vid;
    private String num;
    private String title;

    public OrderBets(String gid, String vid, String num, String title) {
        this.gid = gid;
        this.vid = vid;
        this.num = num;
        this.title = title;
    }

    public String getGid() {
        return gid;
    }

    public String getVid() {
        return vid;
    }

    public String getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }
}
