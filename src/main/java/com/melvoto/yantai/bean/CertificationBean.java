/*
 * Wraps a status flag around data that has its own string status, a message and an isphoto
 * boolean, so there are two separate status fields at different levels.
 */
package com.melvoto.yantai.bean;

public class CertificationBean {

    public DataBean data;
    public boolean status;

    public static class DataBean {

        public boolean isphoto;
        public String message;
        public String status;
    }
}
