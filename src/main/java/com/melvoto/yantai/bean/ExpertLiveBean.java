/*
 * Holds a page of broadcast rows as plain public fields.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/live/listData: expert live broadcasts.
 */
public class ExpertLiveBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String image;
        public String title;
        /**
         * starttime is a String, not a parsed time.
         */
        public String starttime;
        public String type;
        public String videoaddress;
        public String remarks;
    }
}
