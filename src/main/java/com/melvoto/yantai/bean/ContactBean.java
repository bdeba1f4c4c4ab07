package com.melvoto.yantai.bean;

/**
 * Paged friend list (a/friendInfo/listData, a/invatation/listData); same shape as InviteBean.
 */
public class ContactBean extends InviteBean {}
