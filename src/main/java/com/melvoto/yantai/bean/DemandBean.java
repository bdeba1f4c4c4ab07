/*
 * Holds a page of supply and demand rows as plain public fields, one row type for both endpoints.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/gxtapp/supply/listData and matchScoreListData: supply and demand posts.
 */
public class DemandBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public String totalType;
        public String title;
        public String content;
        public String quantity;
        public String price;
        public String photo;
        public String createDate;
        public AreaBean area;
        /**
         * The poster reuses EditAgentMessageBean's DataBean; the area carries only remarks.
         */
        public EditAgentMessageBean.DataBean userInfo;

        public static class AreaBean {

            public String remarks;
        }
    }
}
