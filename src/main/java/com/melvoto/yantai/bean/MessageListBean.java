/*
 * Maps the latest-message list without count or status; each entry nests its sender, its group and
 * the text in messageDetail.content.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of a/messageInfo/getAllMsgRefresh: data is the list of latest messages, one a chat.
 */
public class MessageListBean {

    public List<DataBean> data;

    public static class DataBean {

        public SenderBean sender;
        /**
         * The group fields sit in groupId, a nested object with id, photo and name, not a plain id
         * string.
         */
        public GroupIdBean groupId;
        public MessageDetailBean messageDetail;
        public String createDate;

        public static class SenderBean {

            public String photo;
            public String name;
            public String userId;
        }

        public static class GroupIdBean {

            public String id;
            public String photo;
            public String name;
        }

        public static class MessageDetailBean {

            public String content;
        }
    }
}
