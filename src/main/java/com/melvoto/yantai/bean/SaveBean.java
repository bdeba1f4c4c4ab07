package com.melvoto.yantai.bean;

/**
 * Reply of the save/submit paths: {status, message}; a save answers the record's id in message.
 */
public class SaveBean extends AddressBean {}
