/*
 * Holds a page of vehicle records, each with descriptive strings, a photo, a plate number, dates
 * and the owning user's id.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class CarBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String brand;
        public String carColor;
        /**
         * charge is an int here but a String in CarInfoBean.DataBean, so moving a value between
         * the two needs a conversion.
         */
        public int charge;
        public String createDate;
        public String displacement;
        public String flag;
        public String fuelType;
        public String id;
        public String insuranceType;
        public String modelNum;
        public String name;
        public String photo;
        public String plateNum;
        public String purchaseDate;
        public String secureCompany;
        public String updateDate;
        public UserInfoBean userInfo;

        public static class UserInfoBean {

            public String id;
        }
    }
}
