package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/gxtapp/supplyForm: status plus the variety and spec lists of a kind.
 */
public class KindBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public List<VarietyListBean> varietyList;
        public List<SpecListBean> specList;

        public static class VarietyListBean {

            public String label;
            public String value;
        }

        public static class SpecListBean {

            public String label;
        }
    }
}
