/*
 * Maps one page of leading companies; each row reuses the user and company types of
 * EditAgentMessageBean and CompanyBean, so changes there reach this reply too.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/leadingCompany/listData: leading companies.
 */
public class LeadBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public EditAgentMessageBean.DataBean userInfo;
        public CompanyBean.DataBean company;
        public String standardized;
        public String attestationSize;
        public String mainFormat;
    }
}
