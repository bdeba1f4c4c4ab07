/*
 * One province from the three-level address data: its name, its cities, and under each city a list
 * of district names. The fields are read through getters and have no setters.
 */
package com.melvoto.baselibrary.jsondata;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 省市区三级数据（assets/province.json）：省 name、city 列表，市 name、area 区县名列表
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    /**
     * The picker shows the province name for each option.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        /**
         * Districts are plain strings, so the third level carries names only, with no ids or
         * further levels.
         */
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
