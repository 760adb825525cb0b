/*
 * Models the current round's participation records. Each entry holds a nickname, count, ip, pay
 * time and avatar as strings, all null until the object is filled.
 */
package com.melnerix.client.indiana.entity;

import java.util.List;

/**本期参与记录
 */
public class ParticipateRecord {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String nickname;
        private String num;//参与人次
        private String ip;
        private String paytime;
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public String getNum() {
            return num;
        }

        public String getIp() {
            return ip;
        }

        public String getPaytime() {
            return paytime;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
