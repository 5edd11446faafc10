/* Stand-in for Baidu Location's BDLocation (see LocationClient): the getters the app reads. */
package com.baidu.location;

import android.text.TextUtils;

public class BDLocation {
    /** Baidu's codes: 161 a network fix, 62 no fix could be made. */
    private static final int TYPE_NETWORK_LOCATION = 161;
    private static final int TYPE_CRITERIA_EXCEPTION = 62;
    private final String province;
    private final String city;

    BDLocation(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public int getLocType() {
        return TextUtils.isEmpty(province) ? TYPE_CRITERIA_EXCEPTION : TYPE_NETWORK_LOCATION;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
