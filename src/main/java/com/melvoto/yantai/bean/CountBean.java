package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/myCount, of which only status is read.
 */
public class CountBean extends AddressBean {}
