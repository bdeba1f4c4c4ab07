/*
 * Maps the list of soil and climate records for an area, with no count or status; every field is a
 * string.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/recipe/findDetByArea: data lists the soil and climate records of an area.
 */
public class RecipeBean {

    public List<DataBean> data;

    public static class DataBean {

        public String villageRange;
        public String altitude;
        /**
         * altitude, dimension and longitude stay strings and must be parsed before any numeric
         * use.
         */
        public String dimension;
        public String longitude;
        public String landformsType;
        public String annualRainfall;
        public String annualTemperature;
        public String highestWaterLevel;
        public String conveyanceWaterMethod;
        public String irrigationMethod;
        public String annualYieldLevel;
        public String cooked;
        public String soil;
        public String blockArea;
    }
}
