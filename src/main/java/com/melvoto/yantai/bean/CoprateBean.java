package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/cooperate/form: status plus one cooperative record.
 */
public class CoprateBean {

    public boolean status;
    public CoperativeBean.ListBean data;
}
