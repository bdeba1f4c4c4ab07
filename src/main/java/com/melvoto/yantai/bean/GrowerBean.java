/*
 * Holds one grower reply as plain public fields; status stays false and every data field null
 * until set.
 */
package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/farmerInfoForm: status plus one grower record.
 */
public class GrowerBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public String id;
        public String idCard;
        public String cooperation;
        public String monthCost;
        public String totalArea;
        public String rentedArea;
        /**
         * Paired names such as aInsuranceo and aInsurance are two separate String fields.
         */
        public String aInsuranceo;
        public String aInsurance;
        public String aSubsidieso;
        public String aSubsidies;
        public String ncmso;
        public String ncms;
        public String rentName;
        public String rentCollective;
        public String rentType;
        /**
         * The three photo fields each hold one String.
         */
        public String tdPhoto;
        public String zhPhoto;
        public String lPhoto;
    }
}
