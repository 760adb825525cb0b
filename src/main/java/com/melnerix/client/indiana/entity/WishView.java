/*
 * Holds one wish's detail response: a single DataEntity with the item, price, poster, message, add
 * time and the amount still missing. Like the list entity it has getters only, and data stays null
 * until something fills it.
 */
package com.melnerix.client.indiana.entity;

/**愿望详情
 */
public class WishView {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String thumb;
        private String name;
        private String price;//总价,整数
        private String avatar;
        private String nickname;
        private String message;
        /**
         * addtime is kept as raw text; nothing here formats it.
         */
        private String addtime;
        private int last;//还差多少

        public String getThumb() {
            return thumb;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMessage() {
            return message;
        }

        public String getAddtime() {
            return addtime;
        }

        public int getLast() {
            return last;
        }
    }
}
