/*
 * Maps one page of input-goods complaints; each row carries the product complained about in
 * inputInfo.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/problemComplaint/inputComplaintListData: complaints about input goods.
 */
public class ManageBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        /**
         * The product holds two type fields: the string inputType and the nested type, whose only
         * field is value.
         */
        public InputInfoBean inputInfo;
        public String whether;
        public String title;
        public String status;
        public String remarks;

        public static class InputInfoBean {

            public String id;
            public String productName;
            public String inputType;
            public TypeBean type;
            public String manufacturer;

            public static class TypeBean {

                public String value;
            }
        }
    }
}
