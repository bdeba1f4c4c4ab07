package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/userInfo: status plus the logged-in user's record, as EditAgentMessageBean.
 */
public class UserDataBean extends EditAgentMessageBean {}
