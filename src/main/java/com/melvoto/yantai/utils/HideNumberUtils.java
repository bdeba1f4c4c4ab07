package com.melvoto.yantai.utils;

/**
 * 手机号打星：138****5678. Values shorter than 11 characters, or null, are returned as they are.
 */
public class HideNumberUtils {

    public static String getStarMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
