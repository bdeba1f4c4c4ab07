package com.melvoto.yantai.bean;

/**
 * Reply of a file upload: the path under which the server keeps the file.
 */
public class HeadBean {

    public String path;
}
