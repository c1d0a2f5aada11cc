/*
 * Gathers the JSON request bodies of PdfService. Each nested class is a plain holder, and Gson
 * turns its public field names into JSON keys, so renaming a field changes what the server
 * receives. Callers fill the fields and pass the bean as the @Body of the matching call.
 */
package com.valtavio.pdf.model;

/**
 * Request bodies of the backend calls (sent as JSON).
 */
public class ReqBean {
    /** type "N" registers or binds, "F" resets the password. */
    public static class SmsCodeReqBean {
        public String type;
        public String phone;
    }

    public static class SmsCodeCheckReqBean {
        public String type;
        public String phone;
        public String sms_code;
    }

    /**
     * Used as the body of both bindPhone and bindWx.
     */
    public static class BindWxReqBean {
        public String wx_code;
        public String phone;
        public String nick;
        public String img;
    }

    /**
     * token is the one bindPhone returns in BindPhoneModel.
     */
    public static class BindPhonePwdReqBean {
        public String new_pwd;
        public String phone;
        public String token;
    }

    public static class GetUserInfoReqBean {
        public String phone;
        public String wx_code;
    }

    public static class LoginWxReqBean {
        public String wx_code;
    }

    public static class LoginReqBean {
        public String phone;
        public String pwd;
    }

    public static class ChangePwdReqBean {
        public String phone;
        public String old_pwd;
        public String new_pwd;
        public String token;
    }

    /**
     * FindpwdReqBean and RegisterReqBean send the password under "password", while LoginReqBean
     * uses "pwd"; the key differs per call.
     */
    public static class FindpwdReqBean {
        public String phone;
        public String password;
    }

    public static class RegisterReqBean {
        public String phone;
        public String password;
    }

    /**
     * Body of both useFree and useBD.
     */
    public static class UseFreeReqBean {
        public String phone;
        public String token;
    }

    public static class DelUserReqBean {
        public String phone;
        public String token;
    }

    public static class PdfTokenReqBean {
        public String phone;
        public String token;
    }

    public static class FeedBackReqBean {
        public String phone;
        public String content;
    }

    /** pay_type "1" Alipay, "2" WeChat. */
    public static class PayOrderReqBean {
        public String order_conf_id;
        public String user_id;
        public String token;
        public String phone;
        public String pay_type;
    }

    /**
     * Body of checkPayOrder; order_id refers to an order made through createPayOrder, whose
     * OrderModel answer carries an order_id.
     */
    public static class CheckOrderReqBean {
        public String order_id;
        public String token;
        public String phone;
        public String pay_type;
    }

    public static class CheckTokenReqBean {
        public String phone;
        public String token;
    }
}
