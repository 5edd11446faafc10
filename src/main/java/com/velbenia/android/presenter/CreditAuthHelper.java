package com.velbenia.android.presenter;

import android.app.Activity;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.Map;

/**
 * Hands a signed 芝麻信用 authorisation request to the credit SDK; its answer goes to the listener.
 */
public class CreditAuthHelper {
    public static void creditAuth(Activity activity, String appId, String params, String sign,
                                  Map<String, String> extParams, ICreditListener listener) {
        CreditApp.authenticate(activity, appId, null, params, sign, extParams, listener);
    }
}
