/*
 * Stand-in for BDLocationListener of the Baidu location SDK (com.baidu.location).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
