/*
 * Holds a page of cooperative records as plain public fields, with count and list at the top level
 * rather than inside a data object.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/gxtapp/cooperate/listData: cooperative records (CoprateBean holds one).
 */
public class CoperativeBean {

    public int count;
    public List<ListBean> list;

    /**
     * The same row type serves as the data of CoprateBean, so changing a field affects both
     * replies.
     */
    public static class ListBean {

        public String id;
        /**
         * User and company parts reuse the DataBean classes of EditAgentMessageBean and
         * CompanyBean.
         */
        public EditAgentMessageBean.DataBean userInfo;
        public CompanyBean.DataBean companyInfo;
        public AreaBean area;
        /**
         * memberNum, memberShip and authenticationNum are ints, so an absent value reads as 0
         * rather than null; the rest are Strings or nested objects.
         */
        public int memberNum;
        public int memberShip;
        public String isChosen;
        public String chosenTime;
        public String isTwoBonus;
        public String ownBaseArea;
        public String totalArea;
        public BaggBean.DataBean selfRatingGrade;
        public String isRegistered;
        public String trademarkName;
        public String registrationTime;
        public String logo;
        public BaggBean.DataBean trademarkType;
        public BaggBean.DataBean varietyClassify;
        public BaggBean.DataBean serviceClassify;
        public String isEquipment;
        public int authenticationNum;
        public String haveStorage;
        public String storageCapacity;
        public String buildingTime;
        public String electronicCommerce;
        public String platformInfo;
        public String annualSales;
        public String annualSalesAmount;
        public String remarks;

        public static class AreaBean {

            public String remarks;
        }
    }
}
