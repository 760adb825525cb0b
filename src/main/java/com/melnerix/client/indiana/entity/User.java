/*
 * Holds the current user's profile as twelve strings set once by the constructor. Only avatar,
 * nickname, amount and openid have getters. token and token_time are stored but have no getter,
 * and toString leaves the token out.
 */
package com.melnerix.client.indiana.entity;

/**
 * 当前用户资料.
 */
public class User {
    private String avatar;
    private String username;
    private String nickname;
    private String amount;//余额
    private String point;
    private String islock;
    private String openid;
    private String mobile;
    private String sex;
    private String status;
    private String token;
    private String token_time;

    /**
     * Twelve String parameters in a fixed order, with token and token_time last. amount is kept as
     * given, so a balance needs parsing before any sums.
     */
    public User(String avatar, String username, String nickname, String amount, String point, String islock,
                String openid, String mobile, String sex, String status, String token, String token_time) {
        this.avatar = avatar;
        this.username = username;
        this.nickname = nickname;
        this.amount = amount;
        this.point = point;
        this.islock = islock;
        this.openid = openid;
        this.mobile = mobile;
        this.sex = sex;
        this.status = status;
        this.token = token;
        this.token_time = token_time;
    }

    /**
     * 写进日志, 不含token.
     */
    @Override
    public String toString() {
        // Still prints mobile, openid and username, so logs of this object contain them.
        return "User{" +
                "avatar='" + avatar + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", amount='" + amount + '\'' +
                ", point='" + point + '\'' +
                ", islock='" + islock + '\'' +
                ", openid='" + openid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", sex='" + sex + '\'' +
                ", status='" + status + '\'' +
                ", token_time='" + token_time + '\'' +
                '}';
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAmount() {
        return amount;
    }

    public String getOpenid() {
        return openid;
    }
}
