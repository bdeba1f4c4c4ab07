package com.melvoto.yantai.bean;

/**
 * Reply of f/gxtapp/findVersion: the newest app version and where to download it.
 */
public class VersionBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public String code;
        public String url;
        public String updateSize;
    }
}
