/*
 * Nests a paged list of comments inside data next to a status flag. Each comment has its text,
 * date, id, author, and the video it belongs to with that video's comment and praise counts.
 * Compared with ComentVideoBean, the list sits one level deeper and the video also carries
 * fileType and fileUrl.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class ComentBean {


    public DataBean data;
    public boolean status;

    public static class DataBean {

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
                public String loginFlag;
                public String name;
                public String photo;
                public String roleNames;
            }

            public static class VideoBean {

                public int commentCount;
                public String fileType;
                public String fileUrl;
                public String id;
                public int praiseCount;
            }
        }
    }
}
