package com.melvoto.yantai.bean;

/**
 * Reply whose data is one flag, as a/videoPraise/isPraise (already praised?) sends it.
 */
public class StatusBean {

    public boolean status;
    public boolean data;
}
