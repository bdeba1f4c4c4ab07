/*
 * Maps one page of cold stores, each tied to its owner only by userInfo.id, with acreage and
 * capacity as strings.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/storageInfo/listData: cold stores.
 */
public class StorageListBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public UserInfoBean userInfo;
        public String photo;
        public String name;
        public String acreage;
        public String capacity;

        public static class UserInfoBean {

            public String id;
        }
    }
}
