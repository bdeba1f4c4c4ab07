/*
 * Pairs a status flag with a list of entries, each with label, value, type, parentId, dates and an
 * int sort that defaults to 0 when absent.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class BaggBean {

    public boolean status;
    public List<DataBean> data;

    public static class DataBean {

        public String createDate;
        public String description;
        public String id;
        public String label;
        public String parentId;
        public int sort;
        public String sys;
        public String type;
        public String updateDate;
        public String value;
    }
}
