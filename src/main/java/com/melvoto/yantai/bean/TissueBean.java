/*
 * Maps one page of nursery companies, each row holding only the shared EditAgentMessageBean and
 * CompanyBean user and company types.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/company/culture/getCultureListApp: nursery companies.
 */
public class TissueBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public EditAgentMessageBean.DataBean userInfo;
        public CompanyBean.DataBean companyInfo;
    }
}
