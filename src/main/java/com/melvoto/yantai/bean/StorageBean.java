/*
 * Maps one cold-store record; area nests its id while storageType and refrigeration each nest only
 * a label.
 */
package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/storageInfo/formDataForAndroid: one cold store.
 */
public class StorageBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public AreaBean area;
        public String name;
        public String photo;
        /**
         * acreage, capacity, rent and rentdays are strings here, while PlatDetailBean holds
         * acreage and capacity as ints, so values moved between the two need conversion.
         */
        public String acreage;
        public StorageTypeBean storageType;
        public RefrigerationBean refrigeration;
        public String capacity;
        public String rent;
        public String rentdays;
        public String detailAddress;
        public String introduction;
        public String remarks;

        public static class AreaBean {

            public String id;
        }

        public static class StorageTypeBean {

            public String label;
        }

        public static class RefrigerationBean {

            public String label;
        }
    }
}
