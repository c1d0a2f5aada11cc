package com.valtavio.pdf.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getPayList: the VIP packages on sale.
 */
public class PayModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** Passed to the pay page as the "payinfo" extra. */
    public static class DataBean implements Serializable {
        private int id;
        private String title;
        /** In cents. */
        private int price;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getPrice() {
            return price;
        }
    }
}
