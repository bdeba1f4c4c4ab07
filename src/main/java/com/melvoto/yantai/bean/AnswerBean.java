/*
 * Holds a page of posts. Each post has content, a status string, a publish date kept as a string,
 * the creating user, and a forum reference carrying an id, a title and an int refCount.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class AnswerBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String content;
        public CreateByBean createBy;
        public ForumBean forum;
        public String publishDate;
        public String status;

        public static class CreateByBean {

            public boolean admin;
            public String id;
            public String loginFlag;
            public String name;
            public String photo;
            public String roleNames;
        }

        public static class ForumBean {

            public String id;
            public int refCount;
            public String title;
        }
    }
}
