/*
 * Models a message list reply as a data list of title, description and add-time strings. Nothing
 * here assigns them, so each stays null until the object is filled.
 */
package com.melnerix.client.indiana.entity;

import java.util.List;

/**消息列表
 */
public class Msg {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String title;
        private String desc;
        private String addtime;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
