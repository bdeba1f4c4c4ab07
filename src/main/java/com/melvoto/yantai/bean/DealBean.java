/*
 * Holds a page of complaint rows as plain public fields.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/problemComplaint/listData: complaints.
 */
public class DealBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public String title;
        public String telephone;
        public String content;
        /**
         * picture is one String per complaint, not a list.
         */
        public String picture;
        public String createDate;
    }
}
