/*
 * Holds one page of orchard videos: a count, then entries with id, title, file URL, comment and
 * praise totals, and the creator's id and name.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/orchardVideo/videoListData: orchard videos.
 */
public class VideoListBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public String title;
        public String fileUrl;
        public int commentCount;
        public int praiseCount;
        public CreateByBean createBy;

        public static class CreateByBean {

            public String id;
            public String name;
        }
    }
}
