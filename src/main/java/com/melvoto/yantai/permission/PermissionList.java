/*
 * Gives each feature its permission name, or for storage with location, an array asked for
 * together.
 */
package com.melvoto.yantai.permission;

import android.Manifest;

/**
 * The permissions each feature asks for.
 */
public class PermissionList {

    public static String getCall() {
        return Manifest.permission.CALL_PHONE;
    }

    public static String getRecord() {
        return Manifest.permission.RECORD_AUDIO;
    }

    public static String getCamera() {
        return Manifest.permission.CAMERA;
    }

    /**
     * Returns a new array on each call, with storage read and write plus fine and coarse location.
     */
    public static String[] getRWAndLocation() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }
}
