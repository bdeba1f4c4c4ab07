/*
 * Holds one agent reply as plain public fields; status stays false until set.
 */
package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/agentInfo/form: status plus one agent (driver/service) record.
 */
public class EditPracticeBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public String id;
        public EditAgentMessageBean.DataBean userInfo;
        /**
         * driveAge and serviceExp are ints and read 0 when absent.
         */
        public int driveAge;
        public int serviceExp;
        public BaggBean.DataBean drivingLicenseType;
        public String serviceType;
        public String remark;
    }
}
