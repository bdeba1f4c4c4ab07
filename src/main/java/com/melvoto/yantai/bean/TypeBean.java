package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/getUserRoleAndInfo: the user's roles and number.
 */
public class TypeBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public String roleNames;
        public String no;
    }
}
