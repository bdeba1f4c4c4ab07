package com.melvoto.yantai.bean;

/**
 * Row of the information list; its adapter reads no field.
 */
public class InformateBean {}
