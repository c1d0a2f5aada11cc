/*
 * Gson target of the getBanner answer: BaseModel gives code and msg, and data holds one entry per
 * banner with its image, link and type.
 */
package com.valtavio.pdf.model;

import java.util.List;

/**
 * Answer of getBanner; banner_type "1" is the home banner, "2" the VIP banner.
 */
public class BannerModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String img_url;
        private String target_url;
        /**
         * Kept as a string, so callers compare it with "1" or "2" as text.
         */
        private String banner_type;

        public String getImg_url() {
            return img_url;
        }

        public String getTarget_url() {
            return target_url;
        }

        public String getBanner_type() {
            return banner_type;
        }
    }
}
