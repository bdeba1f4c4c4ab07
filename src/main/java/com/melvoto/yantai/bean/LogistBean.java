/*
 * Maps one page of logistics companies, with owner and company data borrowed from
 * EditAgentMessageBean and CompanyBean.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/company/logistics/getLogisticsListApp: logistics companies.
 */
public class LogistBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public EditAgentMessageBean.DataBean userInfo;
        public CompanyBean.DataBean companyInfo;
        /**
         * These five fields share BaggBean.DataBean, while volume, price, output and power stay
         * strings for the caller to parse.
         */
        public BaggBean.DataBean parentType;
        public BaggBean.DataBean companyType;
        public BaggBean.DataBean companyGrade;
        public BaggBean.DataBean shippingType;
        public BaggBean.DataBean addedService;
        public String trafficVolume;
        public String expressPrice;
        public String output;
        public String transportPower;
        public String remarks;
    }
}
