package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/gxtapp/pesticide/listData: data holds count and one page of prices.
 */
public class QueryPriceBean {

    public DataBean data;

    public static class DataBean {

        public int count;
        public List<ListBean> list;

        public static class ListBean {

            public String title;
            public String type;
            public String price;
            public String photo;
        }
    }
}
