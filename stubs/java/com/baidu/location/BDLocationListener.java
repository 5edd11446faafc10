/* Stand-in for Baidu Location's BDLocationListener (see LocationClient): receives each location. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
