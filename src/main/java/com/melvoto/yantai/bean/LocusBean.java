/*
 * Maps one page of routes, each a start and an end area.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/logisticsRoute/listData: logistics routes.
 */
public class LocusBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        /**
         * Both ends use the same AreaBean, holding an id and remarks text.
         */
        public AreaBean fromAddressAreaid;
        public AreaBean toAddressAreaid;

        public static class AreaBean {

            public String id;
            public String remarks;
        }
    }
}
