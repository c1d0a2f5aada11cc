package com.valtavio.pdf.model;

/**
 * Answer of an upload or conversion call of the conversion service.
 */
public class ResponsePdfModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String file_key;
        private String handle_type;

        public String getFile_key() {
            return file_key;
        }

        public String getHandle_type() {
            return handle_type;
        }
    }
}
