/*
 * Models message categories as a data list of name, thumbnail and alias strings, each null until
 * the object is filled.
 */
package com.melnerix.client.indiana.entity;

import java.util.List;

/**消息分类
 */
public class MsgType {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String name;
        private String thumb;
        private String alias;//分类别名,查消息列表用

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getAlias() {
            return alias;
        }
    }
}
