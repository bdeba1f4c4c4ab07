package com.melvoto.yantai.utils;

/**
 * 加载更多：whether page pageNo of a list with totalPageCount pages exists.
 */
public class AddSelfUtils {

    public static boolean getAddSelf(int pageNo, int totalPageCount) {
        return pageNo <= totalPageCount;
    }
}
