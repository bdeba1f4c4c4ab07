/*
 * Holds a page of posts, each with content, status, publish date, a photo string, a vedio string,
 * an area, and creator and updater references.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class CommentListBean {


    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public AreaBean area;
        public String content;
        public CreateByBean createBy;
        public String photo;
        public String publishDate;
        public String status;
        public UpdateByBean updateBy;
        public String vedio;

        public static class AreaBean {

            public String id;
            public String name;
            public String parentId;
            public String remarks;
            public int sort;
        }

        public static class CreateByBean {

            public boolean admin;
            public String id;
            public String loginFlag;
            public String name;
            public String photo;
            public String roleNames;
        }

        /**
         * Unlike CreateByBean, UpdateByBean has no id field, so the updating user is available
         * only by name and flags.
         */
        public static class UpdateByBean {

            public boolean admin;
            public String loginFlag;
            public String name;
            public String roleNames;
        }
    }
}
