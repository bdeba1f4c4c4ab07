package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/gxtapp/dictType read as a list of checkable varieties.
 */
public class VarityBean {

    public List<DataBean> data;

    public static class DataBean {

        public String value;
        /**
         * Not sent: set by the screen when the item is ticked.
         */
        public boolean isChecked;
    }
}
