package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/gxtapp/companyCertificationList: a list of certifications in data.
 */
public class IdentifyBean {

    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String type;
        public String certificateDate;
        public String validity;
    }
}
