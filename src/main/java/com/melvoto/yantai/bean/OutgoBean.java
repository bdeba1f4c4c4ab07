package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/gxtapp/getNumByUser: data lists the user's cold stores with the quantity in each.
 */
public class OutgoBean {

    public boolean status;
    public List<DataBean> data;

    public static class DataBean {

        public StorageInfoBean storageInfo;
        public String num;

        public static class StorageInfoBean {

            public String id;
            public String name;
            public String capacity;
        }
    }
}
