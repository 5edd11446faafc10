/*
 * Runs an Alipay face-verification step for a name and ID number passed in by the caller. Tapping
 * the submit view posts them to faceInit, stores the returned bizNo in preferences and opens the
 * returned verification page in the Alipay app. When the user comes back, onResume finds the
 * stored bizNo and calls queryFaceResult, which acts on the outcome. Every callback path of that
 * query clears bizNo, so each attempt is queried once. With authType 1 the caller receives result
 * code 333 carrying type 1.
 */
package com.velbenia.android.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

public class RenLianShiBieActivity extends BaseActivity{
    /**
     * Name and ID number come from the intent; if name is missing, both are set to empty strings
     * before being sent.
     */
    private String shenfenzheng,name,userToken;
    /**
     * Taken from the type extra and 0 when absent. A value of 1 makes the outcome go back to the
     * caller through setResult.
     */
    private int authType;
    @Override
    public int getLayoutId() {
        return R.layout.activity_renlianshibie;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String bizNo = SharePreferenceUtil.getBizNo(MyApplication.getContext());
        if (!bizNo.equals("")) {
            queryFaceResult(bizNo);
        }
    }

    @Override
    public void initView() {
        userToken = SharePreferenceUtil.getToken(MyApplication.getContext());
        TextView tijiao= (TextView) findViewById(R.id.tijiao);
        shenfenzheng = getIntent().getStringExtra("idCard");
        name = getIntent().getStringExtra("name");
        authType = getIntent().getIntExtra("type",0);
        if(name==null){
            name="";
            shenfenzheng="";
        }

        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhimaxinyongRENZHENG();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

    }

    @Override
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * bizNo only decides whether to query; the request body holds just the token and authType.
     */
    private void queryFaceResult(String bizNo) {
            JSONObject apiJsonObject = new JSONObject();
            apiJsonObject.put("token",userToken);
            apiJsonObject.put("authType",authType);
            HttpClient publicClient = new HttpClient();
            publicClient.post(MyApplication.getContext(), "https://121.api.rental.example/iOS/1.5.1/auth/faceQuery", apiJsonObject, new HttpCallback() {
                @Override
                public void onResult(boolean OK, String text) {
                    Log.e("AUTH_FACEQUERY", text);
                    if (OK) {
                        JSONObject response = JSONObject.parseObject(text);
                        JSONObject json = response.getJSONObject("details");
                        boolean idCard = json.getBoolean("isIdCard");
                        // If verified, a caller with authType 1 receives code 333 and type 1, and
                        // otherwise the screen just closes. If not verified, ShenFenZhengActivity
                        // opens instead. bizNo is cleared in every case.
                        if (idCard == true) {
                            if(authType==1){
                                Intent intent = new Intent();
                                intent.putExtra("type",1);
                                setResult(333,intent);
                                SharePreferenceUtil.setBizNo(MyApplication.getContext(),"");
                                finish();
                            }else{
                                SharePreferenceUtil.setBizNo(MyApplication.getContext(),"");
                                finish();
                            }
                        }else{

                            openActivity(ShenFenZhengActivity.class);
                            SharePreferenceUtil.setBizNo(MyApplication.getContext(),"");
                            finish();
                        }
                    } else {
                        // The head message is shown. With authType 1, the result is set and the
                        // screen closes after a 1500 ms delay; with any other authType the screen
                        // stays open.
                        JSONObject response = JSONObject.parseObject(text);
                        JSONObject json = response.getJSONObject("head");
                        String message = json.getString("message");
                        CustomToast.showToast(activity,message);
                        SharePreferenceUtil.setBizNo(MyApplication.getContext(),"");
                        if(authType==1) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("type", 1);
                                    setResult(333, intent);
                                    finish();
                                }
                            }, 1500);
                        }
                    }
                }
                @Override
                public void onError(String exception) {
                    // A network error clears bizNo and keeps the screen open, so the user can
                    // submit again.
                    SharePreferenceUtil.setBizNo(MyApplication.getContext(),"");
                    showToast(exception);
                }
            },false);

    }

    /* 支付宝人脸认证 */
    private void zhimaxinyongRENZHENG() {
        JSONObject apiJsonObject = new JSONObject();
        apiJsonObject.put("token", userToken);
        apiJsonObject.put("certName", name);
        apiJsonObject.put("certNo", shenfenzheng);
        apiJsonObject.put("clientType", "app");
        HttpClient httpClient = new HttpClient();
        httpClient.post(this, "https://121.api.rental.example/iOS/1.5.1/auth/faceInit", apiJsonObject, new HttpCallback() {
            @Override
            public void onResult(boolean OK, String text) {
                Log.e("ZMXY", text);
                if (OK) {
                    JSONObject responsJsonObj = JSONObject.parseObject(text);
                    JSONObject details = responsJsonObj.getJSONObject("details");
                    String url = details.getString("url");
                    String bizNo = details.getString("bizNo");
                    SharePreferenceUtil.setBizNo(RenLianShiBieActivity.this,bizNo);
                    openAlipayAuth(url);
                } else {
                    JSONObject responsJsonObj = JSONObject.parseObject(text);
                    JSONObject head = responsJsonObj.getJSONObject("head");
                    String message = head.getString("message");
                    // Only this exact server message shows a toast; every other failure is silent.
                    if (message.equals("该用户已认证！")) {
                        CustomToast.showToast(activity, "该用户已认证");
                    }

                }
            }

            @Override
            public void onError(String exception) {
                showToast(exception);
            }
        }, false);
    }
    /**
     * 打开支付宝认证页面url
     */
    private void openAlipayAuth(String authPageUrl) {

        if (isAlipayInstalled()) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(authPageUrl)));
            startActivity(intent);
        } else {
            new AlertDialog.Builder(this).setMessage("是否下载并安装支付宝完成认证?").setPositiveButton("好的", alipayListener)
                    .setNegativeButton("算了", cancelListener).show();
        }
    }

    /**
     * 判断支付宝客户端是否已安装
     */
    private boolean isAlipayInstalled() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 64);
        return list != null && list.size() > 0;

    }

    /**
     * Opens the Alipay mobile site in a browser so the app can be downloaded; the dialog closes on
     * its own after a button click.
     */
    private DialogInterface.OnClickListener alipayListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            Intent alipayIntent = new Intent("android.intent.action.VIEW");
            alipayIntent.setData(Uri.parse("https://m.alipay.com"));
            startActivity(alipayIntent);
            return;
        }
    };

    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            return;
        }
    };

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);

        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
