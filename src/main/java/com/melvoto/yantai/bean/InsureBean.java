/*
 * Holds insurance entries as plain public fields, with a list in data but no count field.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/gxtapp/insuranceInfo/findList: insurance entries in data.list.
 */
public class InsureBean {

    public DataBean data;

    public static class DataBean {

        public List<ListBean> list;

        public static class ListBean {

            /**
             * id, name and number are all Strings.
             */
            public String id;
            public String name;
            public String number;
        }
    }
}
