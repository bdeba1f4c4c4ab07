package com.melvoto.yantai.bean;

/**
 * Reply of a/problemComplaint/listData, as RegulateBean.
 */
public class ResultBean extends RegulateBean {}
