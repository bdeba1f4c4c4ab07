/*
 * Holds a page of entries, each pairing a status string with company details. Those details
 * include name, licence number, legal person, phone, registered capital kept as a string, a nested
 * area and a label/value rating.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class BodyBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public CompanyInfoBean companyInfo;
        public String status;

        public static class CompanyInfoBean {

            public String address;
            public AreaBean area;
            public String businessLicenseNo;
            public String enterpriseName;
            public String id;
            public String legalPerson;
            public String phone;
            public RatingBean rating;
            public String registeredCapital;
            public String remarks;
            /**
             * Elements are untyped Object values and must be cast by whoever reads them.
             */
            public List<?> periodItems;

            public static class AreaBean {

                public String id;
                public String name;
                public String parentId;
                public String remarks;
                public int sort;
            }

            public static class RatingBean {

                public String label;
                public String value;
            }
        }
    }
}
