/*
 * Holds a page of fruit shop rows as plain public fields.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/monopolyShop/listData: fruit shops.
 */
public class FruitShopBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        /**
         * User and company parts reuse the DataBean classes of EditAgentMessageBean and
         * CompanyBean.
         */
        public EditAgentMessageBean.DataBean userInfo;
        public CompanyBean.DataBean companyInfo;
        public String mainFruit;
        public String shopPhoto;
        public String acreage;
    }
}
