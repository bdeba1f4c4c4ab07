package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/timeLimit/listData: one record a year (year as "yyyy年") with its area figure.
 */
public class YearBean {

    public List<ListBean> list;

    public static class ListBean {

        public String year;
        public String area;
    }
}
