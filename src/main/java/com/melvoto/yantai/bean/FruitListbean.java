/*
 * Holds a page of cold store rows as plain public fields.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/storageInfo/getStorageListAllData: cold stores.
 */
public class FruitListbean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        /**
         * Owner and company parts reuse the shared DataBean classes; capacity stays a String.
         */
        public EditAgentMessageBean.DataBean userInfo;
        public CompanyBean.DataBean companyInfo;
        public String capacity;
    }
}
