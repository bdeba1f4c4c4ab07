/*
 * Maps one page of labour offers, each with its match score, dates, pay and contact fields.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of f/labor/matchScoreListData: labour offers with their match score.
 */
public class MatchJobBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String useType;
        /**
         * A fraction (0.856 = 86%).
         */
        public double matchScore;
        public String address;
        public String startDate;
        public String endDate;
        public String amout;
        /**
         * isFoods and isRoom are strings, not booleans, so the reply's flag values must be matched
         * as text.
         */
        public String isFoods;
        public String isRoom;
        public String photo;
        public String userName;
        public String mobile;
        public String createDate;
    }
}
