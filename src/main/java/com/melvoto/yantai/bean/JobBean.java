/*
 * Holds a page of labour rows as plain public fields.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/jicheng/laborListData: labour offers and requests.
 */
public class JobBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public AreaBean area;
        public String photo;
        /**
         * Every row field is a String, including useNum, the dates and amout, so reading them as
         * numbers or dates is left to the caller.
         */
        public String useType;
        public String useNum;
        public String sex;
        public String address;
        public String startDate;
        public String endDate;
        public String isFoods;
        public String isRoom;
        public String amout;
        public String userName;
        public String mobile;
        public String remarks;
        public String createDate;

        /**
         * This AreaBean keeps only id.
         */
        public static class AreaBean {

            public String id;
        }
    }
}
