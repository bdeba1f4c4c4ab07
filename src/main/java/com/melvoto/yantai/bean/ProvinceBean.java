package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of f/gxtapp/subTree: data is the list of areas under the given one.
 */
public class ProvinceBean {

    public boolean status;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String name;
    }
}
