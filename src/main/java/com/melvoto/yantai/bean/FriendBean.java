package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/gxtUserInfo/listData: users found, with their friend status.
 */
public class FriendBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public String name;
        public String photo;
        public String status;
    }
}
