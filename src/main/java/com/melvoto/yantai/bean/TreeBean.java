/*
 * Holds one page of plot complaints: a count, then entries with title, remarks, status and the
 * complained plot's basic information. The plot's kind, variety, topography and planting way each
 * arrive as an object with a single value field, so readers take kind.value and so on, not a plain
 * string. Density and planting year stay strings as received.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/problemComplaint/acreComplaintListData: complaints about plots.
 */
public class TreeBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public AcreBasicInfoBean acreBasicInfo;
        public String title;
        public String remarks;
        public String status;

        public static class AcreBasicInfoBean {

            public String id;
            public String name;
            public KindBean kind;
            public String density;
            public String plantingYear;
            public VarietyBean variety;
            public TopographyBean topography;
            public PlantWayBean plantWay;

            public static class KindBean {

                public String value;
            }

            public static class VarietyBean {

                public String value;
            }

            public static class TopographyBean {

                public String value;
            }

            public static class PlantWayBean {

                public String value;
            }
        }
    }
}
