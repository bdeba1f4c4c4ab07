/*
 * Holds a news page as plain public fields, with count and list wrapped in data.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged news reply of a/gxtapp/mainIndex/listData, the page inside data.
 */
public class GuidanceBean {

    public DataBean data;

    /**
     * CurrencyBean extends GuidanceBean, so it inherits this same DataBean and row type.
     */
    public static class DataBean {

        public int count;
        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String type;
            public String title;
            public String content;
            public String photo;
            public String createDate;
            public CreateByBean createBy;

            /**
             * createBy carries only a name.
             */
            public static class CreateByBean {

                public String name;
            }
        }
    }
}
