/*
 * Holds six strings describing one live entry and prints them through toString. The only
 * constructor takes all six values, and any field can be replaced afterwards through its setter.
 */
package com.melnerix.client.indiana.entity;

public class Lives {
    private String live_id;
    private String live_banner;
    private String live_name;
    private String live_status;
    private String mchid;
    private String city;

    /**
     * All six parameters are Strings, so swapping two arguments still compiles; pass them in the
     * order live_id, live_banner, live_name, live_status, mchid, city.
     */
    public Lives(String live_id, String live_banner, String live_name, String live_status, String mchid, String city) {
        this.live_id = live_id;
        this.live_banner = live_banner;
        this.live_name = live_name;
        this.live_status = live_status;
        this.mchid = mchid;
        this.city = city;
    }

    /**
     * Each value is wrapped in single quotes, and a null field prints as 'null', for example
     * Lives{live_id='7', live_banner='null', ...}.
     */
    @Override
    public String toString() {
        return "Lives{" +
                "live_id='" + live_id + '\'' +
                ", live_banner='" + live_banner + '\'' +
                ", live_name='" + live_name + '\'' +
                ", live_status='" + live_status + '\'' +
                ", mchid='" + mchid + '\'' +
                ", city='" + city + '\'' +
                '}';
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_banner(String live_banner) {
        this.live_banner = live_banner;
    }

    public String getLive_banner() {
        return live_banner;
    }

    public void setLive_name(String live_name) {
        this.live_name = live_name;
    }

    public String getLive_name() {
        return live_name;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setMchid(String mchid) {
        this.mchid = mchid;
    }

    public String getMchid() {
        return mchid;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
