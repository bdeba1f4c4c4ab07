/*
 * Holds a page of expert rows as plain public fields.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/gxtapp/mavin/mavinListData: experts.
 */
public class ExpertListBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public String name;
        public String sex;
        public String photo;
        public String positionalTitle;
        public String field;
        /**
         * mavinLevel is a BaggBean.DataBean, while positionalTitle, field and position are plain
         * Strings.
         */
        public BaggBean.DataBean mavinLevel;
        public String position;
        public String honor;
    }
}
