package com.melvoto.yantai.bean;

/**
 * Paged reply of a/farmerInfo/listData for the kind and variety lists; same shape as AdminBean.
 */
public class KindListBean extends AdminBean {}
