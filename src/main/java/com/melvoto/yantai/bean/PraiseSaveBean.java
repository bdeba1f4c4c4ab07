package com.melvoto.yantai.bean;

/**
 * Reply of a/newsPraise/save and a/videoPraise/savePrise: {status, message}.
 */
public class PraiseSaveBean extends AddressBean {}
