package com.velbenia.android.utils;

import android.content.Context;

public class NetWorkUtil {

    /** True when any network (Wi-Fi or mobile) is connected. */
    public static boolean isNetConnected(Context context) {
        return HelpUtils.getNetWorkType(context) != HelpUtils.NETWORK_NONE;
    }
}
