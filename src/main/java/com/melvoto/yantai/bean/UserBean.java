package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/blockchain/blockUserList: data holds count and one page of users.
 */
public class UserBean {

    public DataBean data;

    public static class DataBean {

        public int count;
        public List<ListBean> list;

        public static class ListBean {

            public UserInfoBean userInfo;

            public static class UserInfoBean {

                public String id;
                public String name;
                public String mobile;
                public String idCard;
            }
        }
    }
}
