package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/gxtapp/getPraiseInfo: data holds count and one page of praises, with who gave each.
 */
public class PriseBean {

    public DataBean data;

    public static class DataBean {

        public int count;
        public List<ListBean> list;

        public static class ListBean {

            public UserBean user;

            public static class UserBean {

                public String name;
                public String photo;
            }
        }
    }
}
