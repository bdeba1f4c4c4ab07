/*
 * Wraps a single record in data next to a boolean status flag. The record has the same fields as
 * an AdvanceBean list entry, plus linkMan, linkTel and remarks. Its nested classes are separate
 * types from those in AdvanceBean, so values can only be moved between the two by copying field by
 * field.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class AdvanceMessageBean {

    /**
     * data is null until it is set, and that is independent of the status flag.
     */
    public DataBean data;
    public boolean status;

    public static class DataBean {
        public AreaBean area;
        public CreateByBean createBy;
        public String createDate;
        public String id;
        public String linkMan;
        public String linkTel;
        /**
         * minPrice and saleQuantity default to 0.0 when absent, the same as a real zero.
         */
        public double minPrice;
        public String remarks;
        public double saleQuantity;
        public SpecBean spec;
        public StorageInfoBean storageInfo;
        public StoreTypeBean storeType;
        public String type;
        public String updateDate;
        public UserInfoBean userInfo;
        public VarietyBean variety;
        public SackTypeBean sackType;

        public static class AreaBean {

            public String id;
            public String name;
            public String parentId;
            public String remarks;
            public int sort;
        }

        public static class CreateByBean {

            public boolean admin;
            public String id;
            public String loginFlag;
            public String roleNames;
        }

        public static class SpecBean {

            public String label;
            public String value;
        }

        public static class StorageInfoBean {

            public String id;
            public String name;
            /**
             * Elements are typed as Object here and need a cast when they are read.
             */
            public List<?> periodItems;
        }

        public static class StoreTypeBean {

            public String label;
            public String value;
        }

        public static class UserInfoBean {

            public String id;
        }

        public static class VarietyBean {

            public String label;
            public String value;
        }

        public static class SackTypeBean {

            public String label;
            public String value;
        }
    }
}
