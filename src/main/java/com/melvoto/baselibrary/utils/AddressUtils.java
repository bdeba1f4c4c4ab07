/*
 * Resolves a latitude and longitude to a readable address through the platform Geocoder, asking
 * for one match with a Chinese locale and returning its first address line.
 */
package com.melvoto.baselibrary.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 通过地理编码技术将GPS信息转化成具体位置信息
 */

public class AddressUtils {
    public static String getAddress(Context context,double lat,double lon) {
        Geocoder gc = new Geocoder(context, Locale.CHINA);//地理编码工具
        List<Address> locationList = null;
        try {
            locationList = gc.getFromLocation(lat, lon, 1); // 解析经纬度
            if (locationList.size() > 0) {
                Address address = locationList.get(0);//得到Address实体类对象
                return address.getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned both when the result list is empty and after an IOException, so callers see the
        // same text in either case.
        return "获取当前位置失败";
    }
}
