/*
 * Holds a page of company credit records, wrapped one level deeper than the pages whose count and
 * list sit at the top.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/seo/creditQuery, the page inside data: company credit records.
 */
public class CreditBean {

    public DataBean data;

    public static class DataBean {

        public int count;
        public List<ListBean> list;

        public static class ListBean {

            /**
             * Every row field is a String, dates and capital included, so any parsing is left to
             * the reader.
             */
            public String name;
            public String code;
            public String residence;
            public String punish;
            public String dishonest;
            public String historyName;
            public String type;
            public String legalPerson;
            public String registeredCapital;
            public String establishDate;
            public String fromDate;
            public String toDate;
            public String office;
            public String checkDate;
            public String status;
            public String scope;
        }
    }
}
