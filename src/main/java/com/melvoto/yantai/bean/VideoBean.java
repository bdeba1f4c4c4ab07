package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/gxtapp/videoUserInfo: data.videoList is the user's orchard videos.
 */
public class VideoBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public List<VideoListBean> videoList;

        public static class VideoListBean {

            public String id;
            public String title;
            public String fileUrl;
        }
    }
}
