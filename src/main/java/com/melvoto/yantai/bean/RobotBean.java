/*
 * Maps the question history from two paths into one shape: data.list holds each question, its
 * remarks and the asker's photo, with no count.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/helpAnswer/helpHistoryList and a/questionAnswer/answerHistoryList: data.list holds
 * the asked questions.
 */
public class RobotBean {

    public DataBean data;

    public static class DataBean {

        public List<ListBean> list;

        public static class ListBean {

            public String question;
            public String remarks;
            public CreateByBean createBy;

            public static class CreateByBean {

                public String photo;
            }
        }
    }
}
