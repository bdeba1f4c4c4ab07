/*
 * Maps one page of park complaints, each row holding the status and the park's full record.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/problemComplaint/parkComplaintListData: complaints about parks.
 */
public class ParksBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public ParkBean park;
        public String status;

        public static class ParkBean {

            public String id;
            public String name;
            public String type;
            /**
             * The area nests only remarks; acreage, buildDate and radiationRange stay strings for
             * the caller to parse.
             */
            public AreaBean area;
            public String address;
            public String acreage;
            public String contacts;
            public String phone;
            public String buildDate;
            public String radiationRange;

            public static class AreaBean {

                public String remarks;
            }
        }
    }
}
