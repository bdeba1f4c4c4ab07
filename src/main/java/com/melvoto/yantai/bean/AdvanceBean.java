/*
 * Describes a paged list of records. Each entry carries a minimum price, a sale quantity and
 * dates, plus nested label/value pairs for spec, store type, variety and sack type, and references
 * to area, creator, storage and user. Amounts are doubles and dates are plain strings, so any
 * parsing or formatting happens in the code that reads them. Every nested class is static, so it
 * can be created without an instance of the outer class.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class AdvanceBean {
    public int count;
    public List<ListBean> list;

    public static class ListBean {
        public AreaBean area;
        public CreateByBean createBy;
        public String createDate;
        public String id;
        /**
         * minPrice and saleQuantity are 0.0 when never set, which cannot be told apart from a real
         * zero.
         */
        public double minPrice;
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
             * The wildcard type means elements come out as Object, so a reader must cast them.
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
