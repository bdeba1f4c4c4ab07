package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/gxtapp/companySaleList: data is the list of a company's sales.
 */
public class SellBean {

    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public AreaBean area;
        public String type;
        public String quantity;
        public String variety;

        public static class AreaBean {

            public String id;
            public String remarks;
        }
    }
}
