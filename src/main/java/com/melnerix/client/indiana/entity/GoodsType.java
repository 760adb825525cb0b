/*
 * Models the category reply as a data list of id and name pairs. getData returns null until the
 * object is filled.
 */
package com.melnerix.client.indiana.entity;

import java.util.List;

/**商品分类
 */
public class GoodsType {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
