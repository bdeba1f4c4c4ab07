/*
 * Maps one page of friend requests; each row keeps the request id and the sender's user id, photo
 * and name.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/invatation/listData: friend requests.
 */
public class NewFriendBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public SenderBean sender;

        public static class SenderBean {

            public String userId;
            public String photo;
            public String name;
        }
    }
}
