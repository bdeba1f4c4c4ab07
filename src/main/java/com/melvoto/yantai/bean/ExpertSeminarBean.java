/*
 * Holds a lesson page as plain public fields, with status beside a data object that wraps count
 * and list.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/lesson/listData: status plus the page of lessons inside data.
 */
public class ExpertSeminarBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public int count;
        public List<ListBean> list;

        public static class ListBean {

            public String title;
            public String summary;
            public String videoPath;
            public String createDate;
            /**
             * Only name is carried in the nested createBy object.
             */
            public CreateByBean createBy;

            public static class CreateByBean {

                public String name;
            }
        }
    }
}
