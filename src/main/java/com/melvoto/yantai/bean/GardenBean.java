/*
 * Holds a page of orchard labour rows as plain public fields.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/employment/listData: orchard labour records.
 */
public class GardenBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        /**
         * type is a BaggBean.DataBean; year, quantity, unitPrice and amout are Strings.
         */
        public BaggBean.DataBean type;
        public String year;
        public String quantity;
        public String unitPrice;
        public String amout;
        public String createDate;
    }
}
