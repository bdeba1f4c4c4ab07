/*
 * Checks strings against fixed formats: ID card number, mobile number, landline number, credit
 * code, registration number, email address and positive integer. match treats a null string as no
 * match. Each pattern is anchored, so the whole string must fit.
 */
package com.melvoto.baselibrary.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public class RegexUtils {
    /**
     * 18位身份证号，末位可为X
     */
    public static boolean MatchIdCard(String str) {
        // The day accepts 01 to 31 for any month, and the last character may be a digit or X in
        // either case.
        return match("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$", str);
    }

    /**
     * 手机号码
     */
    public static boolean MatchPhoneNumber(String str) {
        // 11 digits: a 1, then a digit from 3 to 9, then 9 more digits.
        return match("^1[3-9]\\d{9}$", str);
    }

    /**
     * 固定电话，区号可选，如 0535-1234567、05351234567、1234567
     */
    public static boolean MatchTel(String str) {
        return match("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$", str);
    }

    /**
     * 18位统一社会信用代码
     */
    public static boolean MatchLicense(String str) {
        return match("^[0-9A-HJ-NPQRTUWXY]{2}\\d{6}[0-9A-HJ-NPQRTUWXY]{10}$", str);
    }

    /**
     * 15位营业执照注册号
     */
    public static boolean isLicense15(String str) {
        return match("^\\d{15}$", str);
    }

    public static boolean MatchEmail(String str) {
        return match("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
    }

    /**
     * 正整数
     */
    public static boolean MatchInteger(String str) {
        // "10" matches, while "0" and "012" do not, because the first digit must be 1 to 9.
        return match("^[1-9]\\d*$", str);
    }

    private static boolean match(String regex, String str) {
        // Pattern.matches compiles the regex on each call.
        return str != null && Pattern.matches(regex, str);
    }
}
