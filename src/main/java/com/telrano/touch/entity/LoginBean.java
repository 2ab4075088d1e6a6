/*
 * Gson target for the login response: a status plus the login name and user id, which JobsTest
 * expects to find in UserManager after login.
 */
package com.telrano.touch.entity;

public class LoginBean {

    private ResultBean result;
    private int status;

    public ResultBean getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public static class ResultBean {

        private String loginName;
        private int userId;

        public String getLoginName() {
            return loginName;
        }

        public int getUserId() {
            return userId;
        }
    }
}
