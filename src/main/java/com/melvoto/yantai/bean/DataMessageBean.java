/*
 * Holds a page of purchase and sale rows as plain public fields; count and list sit at the top
 * level.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of f/agentDetail/listData: purchase and sale records.
 */
public class DataMessageBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public EditAgentMessageBean.DataBean userInfo;
        public AreaBean area;
        /**
         * kind, variety, spec and storeType share the BaggBean.DataBean type; price and amount are
         * kept as Strings.
         */
        public BaggBean.DataBean kind;
        public BaggBean.DataBean variety;
        public BaggBean.DataBean spec;
        public BaggBean.DataBean storeType;
        public String price;
        public String amount;

        public static class AreaBean {

            public String id;
        }
    }
}
