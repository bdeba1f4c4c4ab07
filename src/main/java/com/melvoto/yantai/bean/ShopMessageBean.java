package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/monopolyShopForm: the user's specialty shop with its owner and company.
 */
public class ShopMessageBean {

    public DataBean data;

    public static class DataBean {

        public EditAgentMessageBean.DataBean userInfo;
        public CompanyBean.DataBean companyInfo;
        public MonopolyShopBean monopolyShop;

        public static class MonopolyShopBean {

            public String id;
            public String mainFruit;
            public String shopPhoto;
            public String acreage;
        }
    }
}
