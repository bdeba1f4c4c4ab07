/*
 * Nests a paged list inside data next to a status flag, so readers reach the entries through
 * data.list. Each message has a sender and an accepter with the same name, photo and userId
 * fields, content with an id, a creation date and remarks.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class ChatMessageBean {

    public DataBean data;
    public boolean status;

    public static class DataBean {

        public int count;
        public List<ListBean> list;

        public static class ListBean {

            public AccepterBean accepter;
            public String createDate;
            public MessageDetailBean messageDetail;
            /**
             * read is kept as a String, not a boolean, so checking it means comparing text.
             */
            public String read;
            public String remarks;
            public SenderBean sender;

            public static class AccepterBean {

                public String name;
                public String photo;
                public String userId;
            }

            public static class MessageDetailBean {

                public String content;
                public String id;
            }

            public static class SenderBean {

                public String name;
                public String photo;
                public String userId;
            }
        }
    }
}
