/*
 * Holds a plain result made of a message text and a boolean status flag, with no logic.
 */
package com.melvoto.yantai.bean;

public class AddressBean {


    public String message;
    public boolean status;
}
