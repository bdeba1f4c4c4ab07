package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/dictType (a dictionary), as BaggBean.
 */
public class VarietyBean extends BaggBean {}
