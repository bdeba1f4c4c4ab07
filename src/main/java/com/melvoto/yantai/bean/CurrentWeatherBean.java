package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Weather service reply for one city code: current values and the forecast days.
 */
public class CurrentWeatherBean {

    public DataBean data;

    public static class DataBean {

        public String wendu;
        public String shidu;
        public String quality;
        public String pm25;
        public String pm10;
        public List<ForecastBean> forecast;

        public static class ForecastBean {

            public String ymd;
            public String week;
            public String type;
            public String high;
            public String low;
        }
    }
}
