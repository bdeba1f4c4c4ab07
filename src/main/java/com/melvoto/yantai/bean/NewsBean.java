package com.melvoto.yantai.bean;

/**
 * Row of NewsAdapter, which binds no fields.
 */
public class NewsBean {}
