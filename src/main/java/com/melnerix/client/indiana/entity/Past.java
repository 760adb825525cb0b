/*
 * Holds four strings for one past entry, set together by the constructor and changed one at a time
 * by setters; toString prints each value in single quotes.
 */
package com.melnerix.client.indiana.entity;

public class Past {
    private String pNickName;
    private String pAvatar;
    private String pTimes;
    private String pOpentime;

    /**
     * Arguments follow field order: nickname, avatar, times, opentime. Because all four are
     * Strings, a swapped pair still compiles.
     */
    public Past(String pNickName, String pAvatar, String pTimes, String pOpentime) {
        this.pNickName = pNickName;
        this.pAvatar = pAvatar;
        this.pTimes = pTimes;
        this.pOpentime = pOpentime;
    }

    @Override
    public String toString() {
        return "Past{" +
                "pNickName='" + pNickName + '\'' +
                ", pAvatar='" + pAvatar + '\'' +
                ", pTimes='" + pTimes + '\'' +
                ", pOpentime='" + pOpentime + '\'' +
                '}';
    }

    /**
     * Accessor names keep the lowercase p of the field, getpNickName rather than getPNickName, so
     * callers must use this exact spelling.
     */
    public String getpNickName() {
        return pNickName;
    }

    public void setpNickName(String pNickName) {
        this.pNickName = pNickName;
    }

    public String getpAvatar() {
        return pAvatar;
    }

    public void setpAvatar(String pAvatar) {
        this.pAvatar = pAvatar;
    }

    public String getpTimes() {
        return pTimes;
    }

    public void setpTimes(String pTimes) {
        this.pTimes = pTimes;
    }

    public String getpOpentime() {
        return pOpentime;
    }

    public void setpOpentime(String pOpentime) {
        this.pOpentime = pOpentime;
    }


}
