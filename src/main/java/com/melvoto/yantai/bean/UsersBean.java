package com.melvoto.yantai.bean;

/**
 * Reply of a/highquality/customerType: data is the user's customer type.
 */
public class UsersBean {

    public boolean status;
    public String data;
    public String message;
}
