package com.melvoto.yantai.utils;

/**
 * 身份证号打星：keeps the first 4 and last 4 characters. Shorter or null values are returned
 * as they are.
 */
public class HideIdCardUtils {

    public static String getStarIdCard(String idCard) {
        if (idCard == null || idCard.length() <= 8) {
            return idCard;
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, 4));
        for (int i = 8; i < idCard.length(); i++) {
            sb.append('*');
        }
        return sb.append(idCard.substring(idCard.length() - 4)).toString();
    }
}
