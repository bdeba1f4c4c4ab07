/*
 * Maps one page of planting bases, each tied to a user by userInfo.id and to an area by id and
 * remarks.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/plantBaseInfo/listData: planting bases.
 */
public class PlantMessageBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public UserInfoBean userInfo;
        public AreaBean area;
        public String address;
        /**
         * Acreage, variety, award and quality fields are plain strings with no nesting.
         */
        public String plantAcre;
        public String variety;
        public String photo;
        public String awardInfo;
        public String qualityManage;
        public String qualitySecuty;

        public static class UserInfoBean {

            public String id;
        }

        public static class AreaBean {

            public String id;
            public String remarks;
        }
    }
}
