/*
 * Maps one page of complaints, each with its reply text in replyContent and its author's name
 * nested in createBy.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/problemComplaint/listData: complaints and their replies.
 */
public class RegulateBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        /**
         * type, status and classification are plain strings, so their allowed values are not
         * checked here.
         */
        public String type;
        public String status;
        public String title;
        public String content;
        public String replyContent;
        public String classification;
        public CreateByBean createBy;
        public String createDate;

        public static class CreateByBean {

            public String name;
        }
    }
}
