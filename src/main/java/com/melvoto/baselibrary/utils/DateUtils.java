/*
 * Converts between date strings and epoch milliseconds with SimpleDateFormat. It formats the
 * current time with a caller's pattern, parses digit-only strings as yyyyMMdd or yyyy, and counts
 * the days between two yyyy-MM-dd dates with both ends included. Parse failures in the millisecond
 * helpers are printed and reported as null.
 */
package com.melvoto.baselibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * 获取当前时间
     * @param format 时间格式，如yyyy-MM-dd
     * @return
     */
    public static String getTimes(String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String dateStr = sdf.format(new Date());
        return dateStr;
    }
    /**
     * 获取毫秒值
     * @param searh
     * @return
     */
    public static Long getMillisecond(String searh){
        try {
            StringBuffer sb = new StringBuffer();
            char[] chars = searh.toCharArray();
            // Keeps only digit characters, so "2024-03-07" becomes "20240307" before it is parsed
            // as yyyyMMdd in the default time zone, giving local midnight of that day.
            for(int i=0;i<chars.length;i++){
                if( Character.isDigit(chars[i])){
                    sb.append(chars[i]);
                }
            }
            String serach = sb.toString();

            SimpleDateFormat sdf=new SimpleDateFormat( "yyyyMMdd" );
            Date searchDate =  sdf.parse(serach);
            Calendar cal = Calendar.getInstance();
            cal.setTime(searchDate);
            return cal.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 获取毫秒值
     * @param searh
     * @return
     */
    public static Long  getYearMillisecond(String searh) {
        try {
            StringBuffer sb = new StringBuffer();
            char[] chars = searh.toCharArray();
            // Applies the same digit filter and parses the result as yyyy, so "2024" yields local
            // midnight on 1 January 2024.
            for(int i=0;i<chars.length;i++){
                if( Character.isDigit(chars[i])){
                    sb.append(chars[i]);
                }
            }
            String serach = sb.toString();
            SimpleDateFormat sdf=new SimpleDateFormat( "yyyy" );
            Date searchDate =  sdf.parse(serach);
            Calendar cal = Calendar.getInstance();
            cal.setTime(searchDate);
            return cal.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 计算两个日期之间相隔的天数
     *
     * @param date1
     * @param date2
     * @return 计算两个日期之间相隔的天数
     * @throws ParseException
     */
    public static int getCalculatDays(String date1, String date2) throws ParseException {
        int count = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Parsing both dates in UTC puts each at exactly midnight UTC, so their difference is a
        // whole multiple of 86400000 ms with no daylight-saving shift.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        long time1 = sdf.parse(date1).getTime();
        long time2 = sdf.parse(date2).getTime();
        // Adds one so that both end dates count: 2024-03-01 to 2024-03-03 is a difference of 2
        // days, plus 1, giving 3.
        count = (int) ((time2 - time1) / (1000 * 3600 * 24)) +1;
        return count;
    }
}
