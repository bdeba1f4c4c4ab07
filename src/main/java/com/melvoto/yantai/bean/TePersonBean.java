/*
 * Maps the user's technician record: status plus data, linking the record to an area and a user by
 * id alone.
 */
package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/technology/form: the user's technician record.
 */
public class TePersonBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public String id;
        public AreaBean area;
        public UserBean user;
        public String name;
        public String sex;
        public String age;
        public String questionType;
        /**
         * Contact numbers and age are strings, so they hold text with no numeric range check here.
         */
        public String mobile;
        public String field;
        public String qqNum;
        public String weixinNum;
        public String remarks;

        public static class AreaBean {

            public String id;
        }

        public static class UserBean {

            public String id;
        }
    }
}
