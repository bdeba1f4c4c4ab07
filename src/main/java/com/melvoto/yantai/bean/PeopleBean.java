/*
 * Maps one page of a household's people, each with sex, year and work status as strings and degree
 * nested with only value.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/population/listData: people of a household.
 */
public class PeopleBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public String name;
        public String sex;
        public String year;
        public String isWork;
        public DegreeBean degree;

        public static class DegreeBean {

            public String value;
        }
    }
}
