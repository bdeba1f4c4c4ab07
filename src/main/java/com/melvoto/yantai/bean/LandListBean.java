/*
 * Maps one page of plots: count beside the rows in list, each row naming its farm only by id.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/farmAcre/listData: plots of a family farm.
 */
public class LandListBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public FamilyFarmBean familyFarm;
        public String name;
        /**
         * Uses the same shared BaggBean.DataBean type as variety in LandBean, so both replies read
         * alike.
         */
        public BaggBean.DataBean variety;
        public String acreArea;
        public String fruitingArea;
        public BaggBean.DataBean topography;
        public BaggBean.DataBean plantWay;
        public String plantingYear;
        public String density;

        public static class FamilyFarmBean {

            public String id;
        }
    }
}
