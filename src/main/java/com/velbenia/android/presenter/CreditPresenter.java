/*
 * Starts the Zhima Credit authorization through CreditAuthHelper and routes its result.
 * doCreditRequest stores the caller's params, sign, name and ID card in fields, then hands APPID,
 * params, sign and an empty extras map to the helper. On completion the listener pulls the params
 * entry from the result Bundle and forwards it with the name and card to AuthoSuccessActiviy,
 * finishing the current activity; error and cancel only show a toast and log.
 */
package com.velbenia.android.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;
import com.velbenia.android.ui.activity.tab.credit.AuthoSuccessActiviy;
import com.velbenia.android.utils.CustomToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 芝麻信用授权部分实现类
 */

public class CreditPresenter implements Presenters{



    private static final String TAG = CreditPresenter.class.getSimpleName();
    private Activity activity;

    //芝麻信用appId
    private final String APPID = "YOUR_APP_ID";

    //芝麻信用授权参数
    private String params = "";
    //芝麻信用签名
    private String sign = "";

    private String appId = "";

    private String eName = "";

    private String eCard = "";
    //芝麻信用授权结果
    private String authoParms ="";

    public CreditPresenter(Activity activity) {

        this.activity = activity;
    }



    @Override
    public void doCreditRequest(String toParams,
                                String toSign,
                                String toName,
                                String toIdCard) {
        // appId is always reset to the constant, so the field never carries a caller value.
        appId = APPID;
        this.params = toParams;
        this.sign = toSign;
        this.eName = toName;
        this.eCard = toIdCard;
        //选填字段
        Map<String, String> extParams = new HashMap<String, String>();
        try {
            CreditAuthHelper.creditAuth(activity, appId, params, sign, extParams, new ICreditListener() {
                @Override
                public void onComplete(Bundle result) {
                    Log.e("onComplete",""+result);
                    // The success toast appears even when result is null, in which case no
                    // navigation follows.
                    CustomToast.showToast(activity, "授权成功");
                    if(result != null) {
                        Set<String> keys = result.keySet();

                        for (String key : keys) {
                            Log.d(TAG, key + " = " + result.getString(key));
                            // Only the params entry is kept; every other key is just logged.
                            if (key.equals("params")) {
                                authoParms = result.getString(key);



                            }
                        }
                        Bundle bd = new Bundle();
                        bd.putString("name", eName);
                        bd.putString("card", eCard);
                        bd.putString("authoParms", authoParms);
                        Intent intent = new Intent();
                        intent.putExtras(bd);
                        intent.setClass(activity, AuthoSuccessActiviy.class);
                        // Finishing removes the authorization screen from the back stack once the
                        // success screen has been started.
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }

                @Override
                public void onError(Bundle result) {
                    CustomToast.showToast(activity, "授权错误");
                    Log.d(TAG, "DemoPresenterImpl.doCreditAuthRequest.onError.");
                }

                @Override
                public void onCancel() {
                    CustomToast.showToast(activity, "授权失败");
                    Log.d(TAG, "DemoPresenterImpl.doCreditAuthRequest.onCancel.");
                }

            });
        } catch (Exception e) {
            // Exceptions are logged and the user gets an error toast for them.
            Log.e(TAG, "DemoPresenterImpl.doCreditAuthRequest.exception=" + e.toString());
            CustomToast.showToast(activity, "授权错误");
        }
    }


}
