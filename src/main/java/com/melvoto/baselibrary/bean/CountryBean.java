/*
 * Holds a region reply: a status flag, the region itself and the list of its child regions, each
 * given only as an id and a name.
 */
package com.melvoto.baselibrary.bean;

import java.util.List;

/**
 * 区域及其下级区域列表
 */
public class CountryBean {
    public boolean status;
    public DataBean data;

    public static class DataBean {
        public AreaBean area;
        public List<AreaListBean> areaList;

        public static class AreaBean {
            public String id;
            public String name;
        }

        public static class AreaListBean {
            public String id;
            public String name;
        }
    }
}
