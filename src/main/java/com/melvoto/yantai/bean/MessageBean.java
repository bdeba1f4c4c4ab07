/*
 * Maps one sale record: status and data, where products, source and saleMethod each nest a single
 * label.
 */
package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/saleInfoData: one sale record.
 */
public class MessageBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public String id;
        /**
         * The three nested classes hold only label each but are separate types.
         */
        public ProductsBean products;
        public SourceBean source;
        public SaleMethodBean saleMethod;

        public static class ProductsBean {

            public String label;
        }

        public static class SourceBean {

            public String label;
        }

        public static class SaleMethodBean {

            public String label;
        }
    }
}
