package com.valtavio.pdf.model;

/**
 * Request beans of the conversion service.
 */
public class VenderReqBean {
    public static class Pdf2wordReqBean {
        public int serverid;
        public String AppSecret;
        public String id;
        public String data_format;
    }
}
