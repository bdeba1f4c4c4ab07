/*
 * Maps one page of stored items; type, spec, bagging and pack each nest a value-only class of
 * their own.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/itemInfo/listData: items kept in store.
 */
public class StoreListBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        /**
         * num is a string, so quantity totals need parsing; packSpec is a separate string beside
         * the nested pack and itemSpec values.
         */
        public String num;
        public String name;
        public String packSpec;
        public String description;
        public ItemTypeBean itemType;
        public ItemSpecBean itemSpec;
        public BaggingBean bagging;
        public PackBean pack;

        public static class ItemTypeBean {

            public String value;
        }

        public static class ItemSpecBean {

            public String value;
        }

        public static class BaggingBean {

            public String value;
        }

        public static class PackBean {

            public String value;
        }
    }
}
