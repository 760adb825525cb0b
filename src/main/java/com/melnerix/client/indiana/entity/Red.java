/*
 * Holds one red-packet coupon as nine strings from the constructor. Getters exist for id, title,
 * intro, value and expiry; status, addtime, usetime and hbId can be seen only through toString.
 */
package com.melnerix.client.indiana.entity;

/**
 * 红包. addtime和usetime两项调用方都传"".
 */
public class Red {
    private String id;
    private String title;
    private String intro;//使用范围
    private String value;//金额
    private String status;
    private String addtime;
    private String usetime;
    private String hbId;
    private String expiry;//有效期

    /**
     * Nine String parameters in a fixed order. value and expiry are stored as given, with no
     * parsing or range check, so a call with the wrong order compiles and silently puts them in
     * the wrong fields.
     */
    public Red(String id, String title, String intro, String value, String status, String addtime,
               String usetime, String hbId, String expiry) {
        this.id = id;
        this.title = title;
        this.intro = intro;
        this.value = value;
        this.status = status;
        this.addtime = addtime;
        this.usetime = usetime;
        this.hbId = hbId;
        this.expiry = expiry;
    }

    @Override
    public String toString() {
        return "Red{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", intro='" + intro + '\'' +
                ", value='" + value + '\'' +
                ", status='" + status + '\'' +
                ", addtime='" + addtime + '\'' +
                ", usetime='" + usetime + '\'' +
                ", hbId='" + hbId + '\'' +
                ", expiry='" + expiry + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getValue() {
        return value;
    }

    public String getExpiry() {
        return expiry;
    }
}
