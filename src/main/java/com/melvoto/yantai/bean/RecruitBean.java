package com.melvoto.yantai.bean;

/**
 * Paged reply of a/jicheng/laborListData (labour offers), as JobBean.
 */
public class RecruitBean extends JobBean {}
