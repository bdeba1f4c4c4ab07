/*
 * Maps one page of forum questions, each with its area name and its author's id and name nested.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/technicalForum/listData: questions of the forum.
 */
public class QuestBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public String title;
        public String content;
        public String publishDate;
        /**
         * refCount and questionStatus are strings, so counting or testing them needs parsing or
         * text matching.
         */
        public String refCount;
        public String questionStatus;
        public AreaBean area;
        public CreateByBean createBy;

        public static class AreaBean {

            public String name;
        }

        public static class CreateByBean {

            public String id;
            public String name;
        }
    }
}
