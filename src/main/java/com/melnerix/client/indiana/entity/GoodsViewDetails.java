/*
 * Models the goods detail reply as one data object. It holds the volume, name, thumbnail and bets
 * value, plus two nested objects: vol_info with the current round's counts and past with the
 * previous draw. The nested objects stay null when not filled, so a call such as
 * getVol_info().getLast() throws NullPointerException without a check.
 */
package com.melnerix.client.indiana.entity;

/**商品详情
 */
public class GoodsViewDetails {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String goods_volume;//期号
        private String goods_name;
        private String goods_thumb;
        private String goods_bets;//每次可买的人次
        private VolInfoEntity vol_info;//本期
        private PastEntity past;//上期揭晓

        public String getGoods_volume() {
            return goods_volume;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public String getGoods_bets() {
            return goods_bets;
        }

        public VolInfoEntity getVol_info() {
            return vol_info;
        }

        public PastEntity getPast() {
            return past;
        }

        /**
         * Counts arrive as strings; with goods_price 200 and last 50, the joined count is 200 - 50
         * = 150 once both are parsed.
         */
        public static class VolInfoEntity {
            private String goods_price;//总需人次
            private String last;//剩余人次

            public String getGoods_price() {
                return goods_price;
            }

            public String getLast() {
                return last;
            }
        }

        public static class PastEntity {
            private String opentime;
            private String nickname;
            private String times;
            private String number;//幸运号码
            private String avatar;

            public String getOpentime() {
                return opentime;
            }

            public String getNickname() {
                return nickname;
            }

            public String getTimes() {
                return times;
            }

            public String getNumber() {
                return number;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
