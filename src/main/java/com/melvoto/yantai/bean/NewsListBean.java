package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/gxtapp/mainIndex/photoNewList: data is the list of picture news.
 */
public class NewsListBean {

    public boolean status;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String title;
        public String content;
        public String type;
        public String photo;
        public String createDate;
    }
}
