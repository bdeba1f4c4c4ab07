/*
 * Holds one page of farmer records: a count and a list of entries, each with a level string, a
 * total area as a double, and nested user info that in turn nests an area.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class AdminBean {

    /**
     * count is set separately from list, so it need not equal list.size().
     */
    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String farmerLevel;
        public double totalArea;
        public UserInfoBean userInfo;

        public static class UserInfoBean {

            public String address;
            public AreaBean area;
            public String id;
            public String idCard;
            public String isEnter;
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
