/*
 * Plain public-field holder for one page of export records: a count, then entries each with a
 * nested type value, a number and a time.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/yantaiExport/listData: export records.
 */
public class TradeBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public TypeBean type;
        public String num;
        public String time;

        public static class TypeBean {

            public String value;
        }
    }
}
