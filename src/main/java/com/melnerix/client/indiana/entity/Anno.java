/*
 * Models the announcement list reply as a data list of entries, each with an id, title,
 * description, add time and thumbnail, all kept as strings.
 */
package com.melnerix.client.indiana.entity;

import java.util.List;

/**公告列表
 */
public class Anno {

    /**
     * getData returns null when nothing filled it, so iteration needs a null check first.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String aid;
        private String title;
        private String desc;
        private String addtime;
        private String thumb;

        public String getAid() {
            return aid;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
