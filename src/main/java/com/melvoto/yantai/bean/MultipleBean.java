package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/seo/search: data is the list of hits.
 */
public class MultipleBean {

    public List<DataBean> data;

    public static class DataBean {

        public String title;
        public String content;
        public String img;
        public String src;
        public String pdate_src;
    }
}
