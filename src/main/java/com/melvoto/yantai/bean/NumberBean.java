package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/gxtapp/findCountByuser: data[0].remarks is the number of users online.
 */
public class NumberBean {

    public boolean status;
    public List<DataBean> data;

    public static class DataBean {

        public String remarks;
    }
}
