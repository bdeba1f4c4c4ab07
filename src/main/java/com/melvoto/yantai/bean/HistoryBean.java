package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/itemInfo/logListData: stock operation log.
 */
public class HistoryBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String operType;
        public String itemType;
        public String num;
        public String operDate;
    }
}
