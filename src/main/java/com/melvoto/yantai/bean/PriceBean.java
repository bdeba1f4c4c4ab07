package com.melvoto.yantai.bean;

/**
 * Reply of a/farmerInfo/listData as PriceReportActivity asks it, the same as AdminBean.
 */
public class PriceBean extends AdminBean {}
