/*
 * Gson target of the getConfigList answer; each entry pairs a type key with its content, always
 * held as a string.
 */
package com.valtavio.pdf.model;

import java.util.List;

/**
 * Answer of getConfigList: one entry per remote setting.
 */
public class ConfigListModel extends BaseModel {
    private List<ConfigBean> data;

    public List<ConfigBean> getData() {
        return data;
    }

    public static class ConfigBean {
        private int id;
        private String type;
        /**
         * AppConfig.free_count is an int, so that setting has to be parsed from this string.
         */
        private String content;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }
}
