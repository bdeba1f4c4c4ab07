/*
 * Holds a page of agent records. Each record has driving and service figures, a label/value
 * licence type, and nested user info with an area.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class AgentBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        /**
         * driveAge and serviceExp are ints that default to 0 when unset, while serviceType is kept
         * as a string.
         */
        public int driveAge;
        public DrivingLicenseTypeBean drivingLicenseType;
        public int serviceExp;
        public String serviceType;
        public UserInfoBean userInfo;

        public static class DrivingLicenseTypeBean {

            public String label;
            public String value;
        }

        public static class UserInfoBean {

            public AreaBean area;
            public String id;
            public String mobile;
            public String name;

            public static class AreaBean {

                public String name;
                public String parentId;
                public int sort;
            }
        }
    }
}
