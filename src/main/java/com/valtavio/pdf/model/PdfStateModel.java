package com.valtavio.pdf.model;

import java.util.List;

/**
 * Answer of the conversion service's polling call: one state per submitted file.
 */
public class PdfStateModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String file_key;
        private int state;

        public String getFile_key() {
            return file_key;
        }

        public int getState() {
            return state;
        }
    }
}
