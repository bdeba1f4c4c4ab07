package com.melvoto.yantai.utils;

/**
 * 企业信用查询: the same request as OkgoUtils (its one caller shows LoadingUtils first).
 */
public class CreditUtils extends OkgoUtils {
}
