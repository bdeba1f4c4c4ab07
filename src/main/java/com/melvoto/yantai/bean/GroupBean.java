package com.melvoto.yantai.bean;

/**
 * Paged reply of a/groupInfo/friendInfo/listData (id, name, photo per row); same shape as CarBean.
 */
public class GroupBean extends CarBean {}
