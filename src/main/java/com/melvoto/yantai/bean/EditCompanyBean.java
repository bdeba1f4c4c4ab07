package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of the yearly item forms (leadingForm, ...ItemData): status plus a list of item/period/value rows.
 */
public class EditCompanyBean {

    public boolean status;
    public List<DataBean> data;

    public static class DataBean {

        public ItemBean item;
        public String period;
        public String value;

        public static class ItemBean {

            public String label;
        }
    }
}
