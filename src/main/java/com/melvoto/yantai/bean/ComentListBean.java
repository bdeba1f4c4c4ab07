/*
 * Holds a page of comment entries with content, status, date, id, author, a parentId and an int
 * sort. Readers can link entries through parentId and order them by sort.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class ComentListBean {


    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String commentStatus;
        public CreateByBean createBy;
        public String createDate;
        public String id;
        public String paramContent;
        public String parentId;
        public int sort;

        public static class CreateByBean {

            public boolean admin;
            public String loginFlag;
            public String name;
            public String photo;
            public String roleNames;
        }
    }
}
