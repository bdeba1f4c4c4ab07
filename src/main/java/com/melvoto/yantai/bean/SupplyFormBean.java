/*
 * Maps one supply or demand offer with the record in data.dto, its area nested by id only.
 */
package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/supplyForm: one supply or demand offer in data.dto.
 */
public class SupplyFormBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public DtoBean dto;

        public static class DtoBean {

            public String id;
            public AreaBean area;
            public String title;
            /**
             * totalType, kind, variety, spec, storeType and packageType are plain strings here,
             * while SellMessageBean nests spec and storeType as value-only classes.
             */
            public String totalType;
            public String kind;
            public String variety;
            public String spec;
            public String storeType;
            public String packageType;
            public String price;
            public String quantity;
            public String content;
            public String photo;

            public static class AreaBean {

                public String id;
            }
        }
    }
}
