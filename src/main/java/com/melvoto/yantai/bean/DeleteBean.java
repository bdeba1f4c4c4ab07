package com.melvoto.yantai.bean;

/**
 * {status,message} reply of the delete and other plain actions.
 */
public class DeleteBean extends AddressBean {}
