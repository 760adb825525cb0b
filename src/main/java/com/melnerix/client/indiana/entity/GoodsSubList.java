/*
 * Models the goods list for one category. Each entry carries an id, volume, name, two counts and a
 * thumbnail, all as strings.
 */
package com.melnerix.client.indiana.entity;

import java.util.List;

/**分类下的商品列表
 */
public class GoodsSubList {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String goods_id;
        private String goods_volume;//期号
        private String goods_name;
        private String goods_price;//总需人次
        /**
         * Both counts are strings, so the joined count needs parsing first; for example,
         * goods_price 100 and last 40 give 100 - 40 = 60.
         */
        private String last;//还需人次
        private String goods_thumb;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_volume() {
            return goods_volume;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getLast() {
            return last;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }
    }
}
