/*
 * Maps one page of processing companies, reusing the user and company types of
 * EditAgentMessageBean and CompanyBean, with the main product as a string.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/company/process/findProcessListApp and findDescList: processing companies.
 */
public class ProductBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public EditAgentMessageBean.DataBean userInfo;
        public CompanyBean.DataBean company;
        public String mainProduct;
    }
}
