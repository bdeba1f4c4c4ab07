package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/gxtapp/technology/findByQueationType: a list of experts in data; isChecked is set by the screen.
 */
public class FarmerBean {

    public List<DataBean> data;

    public static class DataBean {

        public boolean isChecked;
        public String name;
        public UserBean user;

        public static class UserBean {

            public String id;
        }
    }
}
