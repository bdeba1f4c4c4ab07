/*
 * Holds one company reply as plain public fields with no logic; unset fields stay null, and status
 * stays false.
 */
package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/companyInfo/companyData: status plus one company record (also used as the companyInfo of list rows).
 */
public class CompanyBean {

    public boolean status;
    public DataBean data;

    /**
     * The same DataBean type is the company part of rows in CompanyListBean, CoperativeBean,
     * FruitListbean and FruitShopBean, so a field added here shows up in all of them.
     */
    public static class DataBean {

        public String id;
        public AreaBean area;
        public String enterpriseName;
        public String abbreviation;
        public String address;
        public BaggBean.DataBean rating;
        public BaggBean.DataBean businessnature;
        public String brand;
        public String staffNum;
        public String technicalNumber;
        public String zipCode;
        public String legalPerson;
        public String phone;
        public String website;
        public String registeredCapital;
        public String registeredDate;
        public String wechatNumber;
        public String businessLicenseNo;
        public String expiryDate;
        public String introduct;

        /**
         * This AreaBean is a separate class from the AreaBean classes nested in other beans.
         */
        public static class AreaBean {

            public String id;
            public String remarks;
        }
    }
}
