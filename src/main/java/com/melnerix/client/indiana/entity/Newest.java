/*
 * Models the latest-draw list. Each entry holds a goods id, volume, countdown and open time, plus
 * a nested goods object with name, price and thumbnail.
 */
package com.melnerix.client.indiana.entity;

import java.util.List;

/**最新揭晓
 */
public class Newest {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String gid;//商品ID
        private String vid;//期号
        /**
         * A string of seconds, so a countdown needs parsing first; for example, 125 splits into 2
         * minutes and 5 seconds.
         */
        private String lasttime;//距离开奖剩余秒数
        private String opentime;//开奖时间
        /**
         * Null if the entry was filled without goods, so getGoods().getGoods_name() needs a check.
         */
        private GoodsEntity goods;

        public String getGid() {
            return gid;
        }

        public String getVid() {
            return vid;
        }

        public String getLasttime() {
            return lasttime;
        }

        public String getOpentime() {
            return opentime;
        }

        public GoodsEntity getGoods() {
            return goods;
        }

        public static class GoodsEntity {
            private String goods_name;
            private String goods_price;
            private String goods_thumb;

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }
        }
    }
}
