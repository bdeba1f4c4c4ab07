package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/suppleDetail: data.praiseCount is the number of praises.
 */
public class PraiseBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public int praiseCount;
    }
}
