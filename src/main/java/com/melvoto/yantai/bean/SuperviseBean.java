/*
 * Maps one page of supervised tasks, each with its type nested as a value and the rest as strings.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/highquality/listData2: supervised tasks.
 */
public class SuperviseBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public TypeBean type;
        public String name;
        public String task;
        public String lead;
        public String cooperate;
        /**
         * deadline, pace and status are strings and need parsing before any ordering or
         * comparison.
         */
        public String deadline;
        public String pace;
        public String content;
        public String measures;
        public String suggestion;
        public String status;

        public static class TypeBean {

            public String value;
        }
    }
}
