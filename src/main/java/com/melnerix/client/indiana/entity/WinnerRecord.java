/*
 * Models the user's winning records. Each entry holds the round, the lucky number, the open time,
 * the user's own code and a nested goods object with name and thumbnail.
 */
package com.melnerix.client.indiana.entity;

import java.util.List;

/**中奖记录
 */
public class WinnerRecord {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String vid;//期号
        private String number;//幸运号码
        private String opentime;
        /**
         * code and number are both strings, so comparing them needs equals, since == compares
         * references.
         */
        private String code;//我的号码
        /**
         * Null when not filled, so getGoods().getGoods_name() throws without a check.
         */
        private GoodsEntity goods;

        public String getVid() {
            return vid;
        }

        public String getNumber() {
            return number;
        }

        public String getOpentime() {
            return opentime;
        }

        public String getCode() {
            return code;
        }

        public GoodsEntity getGoods() {
            return goods;
        }

        public static class GoodsEntity {
            private String goods_name;
            private String goods_thumb;

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }
        }
    }
}
