package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/userInfoForm: status plus one user record (also used as the userInfo of list rows).
 */
public class EditAgentMessageBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public String id;
        public AreaBean area;
        public String name;
        public String sex;
        public String idCard;
        public String address;
        public String mobile;
        public String photo;
        public String qqNum;
        public String weixinNum;
        public String zipCode;
        public String email;
        public BaggBean.DataBean degree;

        public static class AreaBean {

            public String id;
        }
    }
}
