package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/friendInfo/listData: friend links, fid the friend and uid the owner.
 */
public class InviteBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public PersonBean fid;
        public PersonBean uid;

        public static class PersonBean {

            public String userId;
            public String name;
            public String photo;
        }
    }
}
