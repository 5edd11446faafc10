/*
 * Logs the user out by deleting the stored loginInfo through SharePreferenceUtil, then starts
 * LoginActivity from the given context.
 */
package com.velbenia.android.utils.nologin;

import android.content.Context;
import android.content.Intent;

import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.utils.SharePreferenceUtil;

public class NoLoginUtils {

    private static SharePreferenceUtil sp = new SharePreferenceUtil();
    public static  void cleanInfoAndToLogin(Context mContext){
        if (sp!=null){
            // cleanData is static, so the instance only routes the call; authorization data and
            // other settings are kept.
            sp.cleanData(mContext);
        }
        Intent destIntent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(destIntent);
    }
}
