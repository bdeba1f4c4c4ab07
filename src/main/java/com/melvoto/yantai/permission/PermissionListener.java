/*
 * Callback contract whose single method runs once the requested permissions are granted.
 */
package com.melvoto.yantai.permission;

public abstract class PermissionListener {

    public abstract void onSucess();
}
