package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/getCurrentUserId: the user's id, roles and area.
 */
public class UserTypeBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public String id;
        public String roleNames;
        public String apparea;
    }
}
