package com.valtavio.pdf.model;

/**
 * Answer of createPayOrder; pay_type "1" is Alipay (pay_resp is the order string), "2" is
 * WeChat (pay_resp is the JSON of the pay request).
 */
public class OrderModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;
        private String pay_type;
        private String pay_resp;

        public String getOrder_id() {
            return order_id;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getPay_resp() {
            return pay_resp;
        }
    }
}
