/*
 * Stand-in for AutoLayout's AutoUtils (not served). autoSize scales a view's sizes from a design size given
 * in the manifest; this app declares none and its layouts are in dp, so there is nothing to scale.
 */
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void autoSize(View view) {
    }
}
