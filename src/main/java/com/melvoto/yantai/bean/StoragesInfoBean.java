package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/gxtapp/getStorageByUser: data lists the user's cold stores.
 */
public class StoragesInfoBean {

    public boolean status;
    public List<DataBean> data;

    public static class DataBean {

        public StorageInfoBean storageInfo;

        public static class StorageInfoBean {

            public String id;
            public String name;
        }
    }
}
