package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of f/gxtapp/price/getPriceDetailData: a list of price rows in data.
 */
public class DynamicBean {

    public List<DataBean> data;

    public static class DataBean {

        public String variety;
        public String spec;
        public String sackType;
        public String storeType;
        public String minPrice;
        public String maxPrice;
    }
}
