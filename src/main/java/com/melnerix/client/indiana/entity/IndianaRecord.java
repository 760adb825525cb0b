/*
 * Holds a reply made of a state string, a message string and a list of DataEntity records, each
 * pairing ids with a nested GoodsEntity and VolEntity. Every type here has only the implicit
 * no-argument constructor, so a new instance starts with null references and zero ints and is
 * filled through its setters. No method checks or copies anything: each setter stores the
 * reference it is given, and each getter hands that same reference back.
 */
package com.melnerix.client.indiana.entity;

import java.util.List;

/**我的历史
 */


public class IndianaRecord {

    /**
     * Filled by Gson from the reply; a key missing from the reply leaves its field null, so
     * callers must check state, msg and data before use.
     */
    private String state;
    private String msg;

    /**
     * setData keeps the caller's list itself rather than a copy, so adding to or clearing that
     * list afterwards also changes what getData returns; a null list stays null.
     */
    private List<DataEntity> data;

    public void setState(String state) {
        this.state = state;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One entry of the data list. Its own gid and vid sit beside the nested goods and vol objects,
     * and nothing here checks that they agree with the ids held inside those objects.
     */
    public static class DataEntity {
        private String id;
        private String gid;
        private String vid;
        private GoodsEntity goods;
        /**
         * A primitive int, so an entry whose total was never set reads as 0 and cannot be told
         * apart from a real zero.
         */
        private int total;
        private VolEntity vol;

        public void setId(String id) {
            this.id = id;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public void setGoods(GoodsEntity goods) {
            this.goods = goods;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setVol(VolEntity vol) {
            this.vol = vol;
        }

        public String getId() {
            return id;
        }

        public String getGid() {
            return gid;
        }

        public String getVid() {
            return vid;
        }

        public GoodsEntity getGoods() {
            return goods;
        }

        public int getTotal() {
            return total;
        }

        public VolEntity getVol() {
            return vol;
        }

        /**
         * Accessor names keep the underscores of the fields, as in getGoods_id, so the bean
         * property names match the field names exactly; renaming a field without its accessors
         * breaks that match.
         */
        public static class GoodsEntity {

            private String goods_id;
            private String goods_thumb;
            private String goods_name;

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public void setGoods_thumb(String goods_thumb) {
                this.goods_thumb = goods_thumb;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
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
        }

        /**
         * Every field but lasttime is a String, so prices, counts and times must be parsed by the
         * caller before any arithmetic; a value that is not a number fails at that parse, not when
         * it is set here.
         */
        public static class VolEntity {

            private String id;
            private String gid;
            private String last;
            private String number;
            private String status;
            private String opentime;
            private String goods_price;
            private String times;
            private String user;
            /**
             * Unlike the other fields, lasttime is an int and reads 0 when never set, while the
             * field of the same name in VolInfo is a String.
             */
            private int lasttime;

            public void setId(String id) {
                this.id = id;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public void setLast(String last) {
                this.last = last;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setOpentime(String opentime) {
                this.opentime = opentime;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public void setTimes(String times) {
                this.times = times;
            }

            public void setUser(String user) {
                this.user = user;
            }

            public void setLasttime(int lasttime) {
                this.lasttime = lasttime;
            }

            public String getId() {
                return id;
            }

            public String getGid() {
                return gid;
            }

            public String getLast() {
                return last;
            }

            public String getNumber() {
                return number;
            }

            public String getStatus() {
                return status;
            }

            public String getOpentime() {
                return opentime;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getTimes() {
                return times;
            }

            public String getUser() {
                return user;
            }

            public int getLasttime() {
                return lasttime;
            }
        }
    }
}
