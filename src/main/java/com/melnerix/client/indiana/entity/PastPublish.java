/*
 * Models the past-draw list. Each entry gives the round as id, the open time, the winner's
 * nickname, ip and avatar, the lucky number and the winner's count, all as strings.
 */
package com.melnerix.client.indiana.entity;

import java.util.List;

/**往期揭晓
 */
public class PastPublish {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;//期号
        private String opentime;
        private String nickname;
        private String ip;
        private String number;//幸运号码
        /**
         * A string, so any sum or comparison across entries needs parsing first.
         */
        private String times;//获奖者参与人次
        private String avatar;

        public String getId() {
            return id;
        }

        public String getOpentime() {
            return opentime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIp() {
            return ip;
        }

        public String getNumber() {
            return number;
        }

        public String getTimes() {
            return times;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
