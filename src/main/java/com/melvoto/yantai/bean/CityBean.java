/*
 * Wraps a status flag and one record of city readings: pm10, pm25 and wendu as ints, shidu and
 * quality as strings, plus ids and an update date.
 */
package com.melvoto.yantai.bean;

public class CityBean {

    public DataBean data;
    public boolean status;

    public static class DataBean {

        public String areaid;
        public String cityCode;
        public String cityName;
        public String id;
        public String pid;
        /**
         * These int fields are 0 when absent, which reads the same as a real zero value.
         */
        public int pm10;
        public int pm25;
        public String quality;
        public String shidu;
        public String updateDate;
        public int wendu;
    }
}
