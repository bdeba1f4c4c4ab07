/*
 * Removes every <...> tag with a regex, then turns &nbsp; into a space; other entities stay.
 */
package com.melvoto.yantai.utils;

/**
 * 去掉html标签，留下正文（如朗读用）。
 */
public class HTMLUtils {

    public static String clearAllHTMLTag(String html) {
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ");
    }
}
