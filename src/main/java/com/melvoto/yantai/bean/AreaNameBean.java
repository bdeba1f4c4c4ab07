/*
 * Wraps a status flag and one data object that holds five place-name levels, from province down to
 * village, as separate strings.
 */
package com.melvoto.yantai.bean;

public class AreaNameBean {

    public DataBean data;
    public boolean status;

    public static class DataBean {

        public String city;
        public String county;
        public String province;
        public String town;
        public String village;
    }
}
