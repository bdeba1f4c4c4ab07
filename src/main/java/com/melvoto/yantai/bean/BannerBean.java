/*
 * Holds a page of entries, each with an approval status string, a picture path, creation and
 * update dates, and two user references.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class BannerBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String approvedStatus;
        public CreateByBean createBy;
        public String createDate;
        public String id;
        public String picturePath;
        public UpdateByBean updateBy;
        public String updateDate;

        /**
         * CreateByBean and UpdateByBean have identical fields but are distinct types, so code that
         * handles both needs two paths or a copy.
         */
        public static class CreateByBean {

            public boolean admin;
            public String id;
            public String loginFlag;
            public String name;
            public String roleNames;
        }

        public static class UpdateByBean {

            public boolean admin;
            public String id;
            public String loginFlag;
            public String name;
            public String roleNames;
        }
    }
}
