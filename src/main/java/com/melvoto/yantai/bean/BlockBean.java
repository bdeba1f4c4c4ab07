/*
 * Holds a page of records. Each record groups three sets of text, date and photo fields under the
 * fa, ny and sf prefixes, with principal contact details, a company reference and a user
 * reference. Dates, photo paths and video paths are all plain strings, and nothing here parses
 * them.
 */
package com.melvoto.yantai.bean;

import java.util.List;

public class BlockBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public CompanyInfoBean companyInfo;
        public String createDate;
        public String faOperation;
        public String faOperationDate;
        public String faOperationphoto;
        public String faOperationvideo;
        public String id;
        public String name;
        public String nyDate;
        public String nyIntroduce;
        public String nyphoto;
        public String principalPhone;
        public String principalUserName;
        public String remarks;
        public String sfDate;
        public String sfIntroduce;
        public String sfphoto;
        public String type;
        public UserInfoBean userInfo;

        public static class CompanyInfoBean {

            public String enterpriseName;
            public String id;
            /**
             * A wildcard list, so its elements read back as Object.
             */
            public List<?> periodItems;
        }

        public static class UserInfoBean {

            public String id;
            public String name;
        }
    }
}
