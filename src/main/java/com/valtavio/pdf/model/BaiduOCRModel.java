package com.valtavio.pdf.model;

import java.util.List;

/**
 * JSON answer of the OCR general recognition: one entry per recognised line.
 */
public class BaiduOCRModel {
    private List<WordsResultBean> words_result;

    public List<WordsResultBean> getWords_result() {
        return words_result;
    }

    public static class WordsResultBean {
        private String words;

        public String getWords() {
            return words;
        }
    }
}
