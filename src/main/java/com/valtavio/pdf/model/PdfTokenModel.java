package com.valtavio.pdf.model;

/**
 * Answer of getPdfToken: data is the conversion service token.
 */
public class PdfTokenModel extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }
}
