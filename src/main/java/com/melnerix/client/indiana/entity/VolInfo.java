/*
 * Carries fourteen string fields about one vol and its goods, filled all at once by the
 * constructor and then read or changed through one getter and one setter per field. toString
 * prints every field in declaration order, each in single quotes, so a null field shows as 'null'.
 * No method checks or converts any value, so price, progress and times all stay as text.
 */
package com.melnerix.client.indiana.entity;

public class VolInfo {

    private String mchid;
    private String gid;//商品id
    private String vid;//期号
    private String goods_price;
    private String last;
    private String number;//期号中奖号码
    private String status;//期号状态
    private String opentime;//开标时间
    /**
     * Stored as text, so a caller drawing progress must parse it first: Integer.parseInt("45")
     * gives 45, while a value such as "abc" throws NumberFormatException at that parse, not here.
     */
    private String percent;//进度
    private String nickname;
    private String num;

    private String times;
    private String avatar;
    /**
     * A String here, whereas VolEntity in IndianaRecord keeps lasttime as an int, so moving a
     * value between the two needs an explicit conversion.
     */
    private String lasttime;

    /**
     * All fourteen parameters are Strings, so the compiler cannot catch two swapped arguments;
     * pass them in exactly this order: mchid, gid, vid, goods_price, last, number, status,
     * opentime, percent, nickname, num, times, avatar, lasttime.
     */
    public VolInfo(String mchid, String gid, String vid, String goods_price, String last,
                   String number, String status, String opentime, String percent, String nickname,
                   String num, String times, String avatar, String lasttime) {
        this.mchid = mchid;
        this.gid = gid;
        this.vid = vid;
        this.goods_price = goods_price;
        this.last = last;
        this.number = number;
        this.status = status;
        this.opentime = opentime;
        this.percent = percent;
        this.nickname = nickname;
        this.num = num;
        this.times = times;
        this.avatar = avatar;
        this.lasttime = lasttime;
    }

    /**
     * The string is rebuilt by concatenation on each call, so it reflects the current field
     * values, including any changed by setters after construction.
     */
    @Override
    public String toString() {
        return "VolInfo{" +
                "mchid='" + mchid + '\'' +
                ", gid='" + gid + '\'' +
                ", vid='" + vid + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", last='" + last + '\'' +
                ", number='" + number + '\'' +
                ", status='" + status + '\'' +
                ", opentime='" + opentime + '\'' +
                ", percent='" + percent + '\'' +
                ", nickname='" + nickname + '\'' +
                ", num='" + num + '\'' +
                ", times='" + times + '\'' +
                ", avatar='" + avatar + '\'' +
                ", lasttime='" + lasttime + '\'' +
                '}';
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getMchid() {
        return mchid;
    }

    public void setMchid(String mchid) {
        this.mchid = mchid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
