package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/isManager: data tells whether the user manages the group.
 */
public class ManagerBean extends StatusBean {}
