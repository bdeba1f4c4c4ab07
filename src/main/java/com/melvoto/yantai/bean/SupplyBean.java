/*
 * Maps one page of supply offers from two paths, each with its owner in the shared
 * EditAgentMessageBean.DataBean type and its area as remarks text.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/gxtapp/supply/listData and matchScoreListData: supply offers.
 */
public class SupplyBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public String photo;
        public EditAgentMessageBean.DataBean userInfo;
        public String content;
        public String quantity;
        public String price;
        public String createDate;
        /**
         * The two counts are ints, so an unset count reads as 0 rather than null.
         */
        public int commentCount;
        public int praiseCount;
        public String totalType;
        public String variety;
        public AreaBean area;

        public static class AreaBean {

            public String remarks;
        }
    }
}
