/*
 * Holds a wish-wall list response: the data list carries one DataEntity per wish, with its item,
 * message, poster and amounts. No field has a setter and they are read only through getters, so
 * whatever builds these objects must set the fields directly; data stays null until then.
 */
package com.melnerix.client.indiana.entity;

import java.util.List;

/**愿望墙列表
 */
public class WishList {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String name;//愿望商品
        private String message;//愿望内容
        private String nickname;
        private int last;//还差多少
        /**
         * price is text while last is an int, so callers must convert price before any arithmetic
         * that involves last.
         */
        private String price;//总价
        private String avatar;
        private String thumb;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMessage() {
            return message;
        }

        public String getNickname() {
            return nickname;
        }

        public int getLast() {
            return last;
        }

        public String getPrice() {
            return price;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
