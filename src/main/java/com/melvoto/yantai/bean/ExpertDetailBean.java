package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/getMavinDetail: status plus the expert's contact fields, the shape of EditAgentMessageBean.
 */
public class ExpertDetailBean extends EditAgentMessageBean {}
