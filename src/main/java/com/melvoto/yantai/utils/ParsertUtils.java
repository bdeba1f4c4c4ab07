/*
 * Joins the recognized words of one dictation result chunk into plain text.
 */
package com.melvoto.yantai.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听写结果解析：{"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]} gives the words of ws joined,
 * taking the first candidate of each.
 */
public class ParsertUtils {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate of each word is taken, so ws
                // [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] gives "你好".
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            // On malformed JSON the words gathered so far are returned, possibly an empty string.
            e.printStackTrace();
        }
        return text.toString();
    }
}
