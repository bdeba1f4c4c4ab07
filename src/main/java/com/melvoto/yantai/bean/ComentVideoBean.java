/*
 * Holds a page of video comments at the top level rather than inside data. Each entry carries an
 * author that includes an id, and the video's id and counts, but no file fields.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class ComentVideoBean {


    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public CreateByBean createBy;
        public String createDate;
        public String id;
        public String reviewContent;
        public VideoBean video;

        public static class CreateByBean {

            public boolean admin;
            public String id;
            public String loginFlag;
            public String name;
            public String photo;
            public String roleNames;
        }

        public static class VideoBean {

            /**
             * The counts are ints that default to 0 when they are not set.
             */
            public int commentCount;
            public String id;
            public int praiseCount;
        }
    }
}
