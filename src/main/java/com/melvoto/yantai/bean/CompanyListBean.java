package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/blockchain/blockCompList, the page inside data.
 */
public class CompanyListBean {

    public DataBean data;

    public static class DataBean {

        public int count;
        public List<ListBean> list;

        public static class ListBean {

            public CompanyBean.DataBean companyInfo;
        }
    }
}
