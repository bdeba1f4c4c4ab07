/*
 * Holds a page of family farm rows as plain public fields.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/familyFarm/listData: family farms.
 */
public class FarmBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        /**
         * Every row value is a String, workerNum, scale and totalOutput included.
         */
        public String id;
        public AreaBean area;
        public String farmName;
        public String workerNum;
        public String contacts;
        public String telephone;
        public String weChat;
        public String qqNum;
        public String register;
        public String registrationNo;
        public String scale;
        public String totalOutput;
        public String saleIncome;
        public String remarks;

        /**
         * This AreaBean keeps id and remarks and is a separate class from the other beans'
         * AreaBean types.
         */
        public static class AreaBean {

            public String id;
            public String remarks;
        }
    }
}
