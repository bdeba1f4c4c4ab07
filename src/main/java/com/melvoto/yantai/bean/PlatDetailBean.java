/*
 * Maps one cold-store reply with the record in data.dto, nesting the company, storage type,
 * contact person and area each in its own class.
 */
package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/showStorage: one cold store in data.dto.
 */
public class PlatDetailBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public DtoBean dto;

        public static class DtoBean {

            public CompanyInfoBean companyInfo;
            public StorageTypeBean storageType;
            /**
             * acreage and capacity are ints here, unlike the string fields of StorageBean and
             * StorageListBean, so an unset value is 0 rather than null.
             */
            public int acreage;
            public int capacity;
            public UserInfoBean userInfo;
            public AreaBean area;
            public String detailAddress;
            public String introduction;
            public String photo;

            public static class CompanyInfoBean {

                public String enterpriseName;
            }

            public static class StorageTypeBean {

                public String value;
            }

            public static class UserInfoBean {

                public String name;
                public String mobile;
            }

            public static class AreaBean {

                public String name;
            }
        }
    }
}
