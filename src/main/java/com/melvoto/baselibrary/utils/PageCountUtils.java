/*
 * Turns a total item count into a page count at 10 items per page, rounding up: 25 gives 3, 20
 * gives 2 and 0 gives 0.
 */
package com.melvoto.baselibrary.utils;

/**
 * 根据总条数计算总页数（每页10条）
 */
public class PageCountUtils {
    private static final int PAGE_SIZE = 10;

    public static int getCount(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }
}
