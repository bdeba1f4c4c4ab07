package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/inputInfo/listData: farm inputs (fertilizers, pesticides).
 */
public class FertilizerBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public String productName;
        public BaggBean.DataBean type;
        public String manufacturer;
        public String unit;
    }
}
