package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Reply of the credit service's EnterpriseInfo/getEnterpriseInfo: code, msg, and rows of values in data.data.redInfo.
 */
public class EnterpriseBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public DataBeanX data;

        public static class DataBeanX {

            public List<List<RedInfoBean>> redInfo;

            public static class RedInfoBean {

                public String value;
            }
        }
    }
}
