/*
 * Gson target of getUserInfo: BaseModel gives code and msg, and data is the User record. Most User
 * fields only have getters. token and the WeChat fields also have setters, so callers can change
 * them on a User they already hold, such as the one kept through AppProcess.setLoginUser.
 */
package com.valtavio.pdf.model;

/**
 * Answer of getUserInfo; code 10 means the user is not registered.
 */
public class UserModel extends BaseModel {
    /**
     * Stays null when the JSON has no data field.
     */
    private User data;

    public User getData() {
        return data;
    }

    public static class User {
        private String phone;
        private String token;
        private String user_id;
        /** VIP end, epoch milliseconds. */
        private long end_time;
        private int free_count;
        /**
         * Each quota comes with a used counter. Nothing here checks the used value against its
         * quota.
         */
        private int bd_count;
        private int used_bd_count;
        private int pdf_count;
        private int used_pdf_count;
        private String wx_open_id;
        /** Empty when no WeChat account is bound (callers test isEmpty()). */
        private String wx_user_nick = "";
        /**
         * Unlike wx_user_nick it has no default, so it is null when the JSON leaves it out.
         */
        private String wx_user_img;

        public String getPhone() {
            return phone;
        }

        public String getToken() {
            return token;
        }

        /**
         * Changes the token on this object only. The token in shared preferences is separate;
         * AppProcess.logout clears that one under "token".
         */
        public void setToken(String token) {
            this.token = token;
        }

        public String getUser_id() {
            return user_id;
        }

        public long getEnd_time() {
            return end_time;
        }

        public int getFree_count() {
            return free_count;
        }

        public int getBd_count() {
            return bd_count;
        }

        public int getUsed_bd_count() {
            return used_bd_count;
        }

        public int getPdf_count() {
            return pdf_count;
        }

        public int getUsed_pdf_count() {
            return used_pdf_count;
        }

        public String getWx_open_id() {
            return wx_open_id;
        }

        public void setWx_open_id(String wx_open_id) {
            this.wx_open_id = wx_open_id;
        }

        public String getWx_user_nick() {
            return wx_user_nick;
        }

        /**
         * Callers test the nick with isEmpty(), so an unbound account must be set to "" rather
         * than null.
         */
        public void setWx_user_nick(String wx_user_nick) {
            this.wx_user_nick = wx_user_nick;
        }

        public String getWx_user_img() {
            return wx_user_img;
        }

        public void setWx_user_img(String wx_user_img) {
            this.wx_user_img = wx_user_img;
        }
    }
}
