package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/helpdocument/listData: help questions and answers.
 */
public class HelpBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public BaggBean.DataBean type;
        public String question;
        public String answer;
        public String createDate;
    }
}
