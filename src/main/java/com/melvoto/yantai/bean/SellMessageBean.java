/*
 * Maps one cold-store sale offer: data nests the store, the area and five value-only classes,
 * namely variety, spec, sackType, storeType and saleObj.
 */
package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/storagePriceForm: one sale offer of a cold store.
 */
public class SellMessageBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public String id;
        /**
         * storageInfo links the offer to a store by id and name, the same pair StoragesInfoBean
         * lists for the user's stores.
         */
        public StorageInfoBean storageInfo;
        public VarietyBean variety;
        public SpecBean spec;
        public SackTypeBean sackType;
        public StoreTypeBean storeType;
        /**
         * minPrice and saleQuantity are strings, so a price check or total needs parsing first.
         */
        public String minPrice;
        public String saleQuantity;
        public AreaBean area;
        public SaleObjBean saleObj;

        public static class StorageInfoBean {

            public String id;
            public String name;
        }

        public static class VarietyBean {

            public String value;
        }

        public static class SpecBean {

            public String value;
        }

        public static class SackTypeBean {

            public String value;
        }

        public static class StoreTypeBean {

            public String value;
        }

        public static class AreaBean {

            public String id;
            public String name;
        }

        public static class SaleObjBean {

            public String value;
        }
    }
}
