/*
 * Models the home-page advert reply as one data object holding two lists: plates, each with a
 * title and an image, and slides, each with only an image. Nothing in these classes assigns the
 * fields, so every getter returns null until the object is filled from outside.
 */
package com.melnerix.client.indiana.entity;

import java.util.List;

/**首页广告
 */
public class AdHome {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * plate: 首页右侧的活动板块; slide: 轮播图.
     */
    public static class DataEntity {
        private List<PlateEntity> plate;
        private List<SlideEntity> slide;

        public List<PlateEntity> getPlate() {
            return plate;
        }

        public List<SlideEntity> getSlide() {
            return slide;
        }

        public static class PlateEntity {
            private String title;
            private String image;

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }
        }

        public static class SlideEntity {
            private String image;

            public String getImage() {
                return image;
            }
        }
    }
}
