package com.melvoto.yantai.bean;

/**
 * Reply of a/videoComment/listData, as ComentVideoBean.
 */
public class ReplyBean extends ComentVideoBean {}
