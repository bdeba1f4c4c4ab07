/*
 * Maps one page of a user's nursery stock, each row tied to its user by userInfo.id.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/company/culture/userlistData: a user's nursery stock.
 */
public class SaplBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public UserInfoBean userInfo;
        public String variety;
        public String varietyNumber;
        /**
         * price, acreage and nurseryCount are strings and need parsing before any sum or
         * comparison.
         */
        public String price;
        public String acreage;
        public String cultureLevel;
        public String spec;
        public String nurseryCount;
        public String remarks;

        public static class UserInfoBean {

            public String id;
        }
    }
}
