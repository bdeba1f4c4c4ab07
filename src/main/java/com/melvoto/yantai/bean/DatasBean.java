package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/gxtapp/register/listData: registrations with their status.
 */
public class DatasBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String name;
        public String address;
        public String status;
    }
}
