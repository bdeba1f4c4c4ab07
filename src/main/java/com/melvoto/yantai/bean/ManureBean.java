/*
 * Maps one page of input purchases, each row nesting the bought product in inputInfo with its unit
 * and a type holding only value.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/inputBuy/listData: purchases of input goods.
 */
public class ManureBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public InputInfoBean inputInfo;
        public String createDate;
        /**
         * quantity, unitPrice and amount are strings, so any sum or check on them needs parsing
         * first.
         */
        public String quantity;
        public String unitPrice;
        public String amount;
        public String id;
        public String remarks;
        public String usecount;
        public String year;

        public static class InputInfoBean {

            public String id;
            public String productName;
            public TypeBean type;
            public String unit;

            public static class TypeBean {

                public String value;
            }
        }
    }
}
