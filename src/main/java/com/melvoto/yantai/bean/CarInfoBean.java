/*
 * Wraps a single vehicle record with a status flag. The record has the same field names as a
 * CarBean list entry, but its charge is a String.
 */
package com.melvoto.yantai.bean;

public class CarInfoBean {

    public DataBean data;
    public boolean status;

    public static class DataBean {

        public String brand;
        public String carColor;
        public String charge;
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
