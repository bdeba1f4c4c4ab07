package com.melvoto.yantai.bean;

/**
 * Reply of the pest-image recognition service: header with the return code, body with the description.
 */
public class DiscernContentBean {

    public HeaderBean header;
    public BodyBean body;

    public static class HeaderBean {

        public String retCode;
        public String retMsg;
    }

    public static class BodyBean {

        public String imagedesc;
    }
}
