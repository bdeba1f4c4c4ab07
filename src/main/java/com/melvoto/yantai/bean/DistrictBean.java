package com.melvoto.yantai.bean;

/**
 * Paged reply of a/farmerInfo/listData for the district list; same shape as AdminBean.
 */
public class DistrictBean extends AdminBean {}
