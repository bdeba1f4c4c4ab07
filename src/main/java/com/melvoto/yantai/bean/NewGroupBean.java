/*
 * Maps one page of group invitations from the same path as NewFriendBean, but reading accepter as
 * the group.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/invatation/listData: invitations into groups.
 */
public class NewGroupBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public AccepterBean accepter;
        /**
         * Only the sender's userId is kept.
         */
        public SenderBean sender;

        public static class AccepterBean {

            public String groupId;
            public String photo;
            public String name;
        }

        public static class SenderBean {

            public String userId;
        }
    }
}
