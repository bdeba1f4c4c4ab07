package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/gmember/listData: the members of a chat group.
 */
public class MemberBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public UidBean uid;
        public String createId;

        public static class UidBean {

            public String userId;
            public String photo;
            public String name;
        }
    }
}
