/*
 * Formats a byte count as text using powers of 1024, in two styles: getFileSize uses two fixed
 * decimals and single-letter units, while getFilesSize uses up to two decimals and a unit after a
 * space.
 */
package com.melvoto.baselibrary.utils;

import java.text.DecimalFormat;

public class FormatFileUtils {
    public static String getFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "M";
        } else {
            return df.format((double) size / (1024 * 1024 * 1024)) + "G";
        }
    }

    public static String getFilesSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is floor(log1024(size)), e.g. 1536 gives index 1 and the text "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
