package com.melvoto.yantai.bean;

/**
 * Reply of a/login, the SMS code paths and many saves: status, message and, on login, the session data.
 */
public class LoginBean {

    public boolean status;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String session;
        public String roleNames;
        public String cjquery;
        public String mobile;
        public String remarks;
        public String message;
    }
}
