/*
 * Maps one page of a grower's plots; variety and kind each nest a single label string.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/acreBasicInfo/listData: a grower's plots.
 */
public class MassifBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public String name;
        /**
         * acreArea stays a string, so totals over the list need parsing row by row.
         */
        public String acreArea;
        public VarietyBean variety;
        public KindBean kind;

        public static class VarietyBean {

            public String label;
        }

        public static class KindBean {

            public String label;
        }
    }
}
