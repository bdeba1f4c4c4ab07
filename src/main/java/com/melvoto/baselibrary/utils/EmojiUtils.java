/*
 * Escapes characters in emoji-related ranges as "{hex}", one UTF-16 char at a time, and turns such
 * escapes back into chars. Encoding walks the string char by char and leaves other chars as they
 * are. Decoding finds each brace pair, parses its content as hexadecimal and replaces every
 * occurrence of that escape.
 */
package com.melvoto.baselibrary.utils;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转码，可发系统自带表情
 */

public class EmojiUtils {
    public static String getEmojiEncode(String str){
        String resultString = "";
        int lenth=str.length();
        for(int i=0;i<lenth;i++){
            char codePoint = str.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                resultString+=codePoint;
            } else {
                // Example: the char U+2600 becomes "{2600}"; a character outside the BMP is two
                // surrogate chars, each within 0xD800 to 0xDFFF, so it is written as two escapes.
                String unicode = Integer.toHexString(codePoint);
                String code="{"+unicode+"}";
                resultString+=code;
            }
        }
        return resultString;
    }

    public static String getEmojiDecode(Context context,String str){
        Pattern p = Pattern.compile("\\{(.*?)\\}");//正则查询规则
        Matcher m = p.matcher(str); // 获取需要搜索的内容
        while (m.find()) {
            String emojiStr=m.group().toString();
            String codePoint=emojiStr.substring(1,emojiStr.length()-1);
            try {
                // Content that is not hexadecimal, such as "{hello}", throws and is left
                // unchanged; the cast keeps only the low 16 bits of the parsed number.
                char c = (char) Integer.parseInt(codePoint, 16);//把十六进制字符串转成十进制字符
                str=str.replace(emojiStr,String.valueOf(c));//替换不匹配字符串
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return str;
    }


    public static boolean isEmojiCharacter(char codePoint) {
        return (codePoint >= 0x2600 && codePoint <= 0x27BF) || codePoint == 0x303D || codePoint == 0x2049
                || codePoint == 0x203C || (codePoint >= 0x2000 && codePoint <= 0x200F)
                || (codePoint >= 0x2028 && codePoint <= 0x202F) || codePoint == 0x205F
                || (codePoint >= 0x2065 && codePoint <= 0x206F) || (codePoint >= 0x2100 && codePoint <= 0x214F)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF) || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0x2900 && codePoint <= 0x297F) || (codePoint >= 0x3200 && codePoint <= 0x32FF)
                || (codePoint >= 0xD800 && codePoint <= 0xDFFF) || (codePoint >= 0xE000 && codePoint <= 0xF8FF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F) || codePoint >= 0x10000;
    }
}
