package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/gxtapp/pesticidesPrice/listData: data holds count and one page of pesticides.
 */
public class PeBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public int count;
        public List<ListBean> list;

        public static class ListBean {

            public String name;
            public String type;
            public String regNo;
            public String registration;
            public String isTureMsg;
        }
    }
}
