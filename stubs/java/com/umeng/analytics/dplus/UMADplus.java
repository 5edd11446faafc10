/*
 * Stand-in for Umeng Analytics' UMADplus (com.umeng.umsdk:analytics 7.5.4 is served, but it needs Umeng's
 * common SDK, which is not): no statistics are sent; an event is accepted and dropped.
 */
package com.umeng.analytics.dplus;

import android.content.Context;

import java.util.Map;

public class UMADplus {
    public static void track(Context context, String eventName, Map<String, Object> properties) {
    }
}
