/*
 * Hosts the app's fragment stack. On first creation it loads MainFragment into R.id.container,
 * subscribes to the "public" push channel and posts a version check. On every start, onStart
 * stores the push installation id through sp. The version response is JSON with "head" and
 * "details" objects. Depending on it, the activity either starts an APK update in one of two modes
 * or toasts that the app is already current.
 */
package com.velbenia.android.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseLazyMainFragment;
import com.velbenia.android.ui.fragment.MainFragment;
import com.velbenia.android.ui.view.piketime.utils.TextUtil;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.Encryption;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.update.UpdateApk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import okhttp3.Call;
import okhttp3.MediaType;

public class MainActivity extends SupportActivity implements BaseLazyMainFragment.OnBackToFirstListener {
    private SharePreferenceUtil sp;
    /**
     * Server version taken from details; UpdateApk.checkVersionCode compares it with the installed
     * app.
     */
    private  float version;
    /**
     * Download address from the same details object; when it is null or empty, no update is
     * started even if the version is newer.
     */
    private String downloadURL="";


    @Override
    protected void onStart() {
        super.onStart();
        String instalID=AVInstallation.getCurrentInstallation().getInstallationId();// unique installation id
        // Saved on every onStart, so the stored value follows the current installation.
        sp.saveInstallId(this,instalID);
        PushService.setDefaultPushCallback(this, MainActivity.class);// activity opened by push notifications
        if(!TextUtil.isEmpty(sp.getUid(this))){
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_activity_main);

        // Only on a fresh start. After recreation the restored fragments are already in the
        // container, so loading again would add a second root.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.container, MainFragment.newInstance());
        }
        // Push messages on the "public" channel open this activity.
        PushService.subscribe(this, "public", MainActivity.class);
        // version update check
        requestVersionData();
    }
    /**
     * Posts an empty JSON body with two headers: an MD5-hashed key and a version of "1.0". All
     * decisions happen in onResponse.
     */
    private void requestVersionData() {
            OkHttpUtils
                    .postString()
                    .url("https://api.sample-app.example/android/1.0/growup")
                    .addHeader("key", Encryption.EncoderByMd5("YOUR_API_KEY"))
                    .addHeader("version","1.0")
                    .content("")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("UPDATEURLS",response);
                            // Expects "head" to carry a string "code", and "details" to carry
                            // "version" and "downloadURL".
                            JSONObject respondJSon = JSONObject.parseObject(response);
                            JSONObject json = respondJSon.getJSONObject("details");
                            JSONObject headJson = respondJSon.getJSONObject("head");
                            // A code of "500" or "0" ends processing without any toast. Any other
                            // code goes on to read the update fields; for example, code "312"
                            // passes this check.
                            if(!headJson.getString("code").equals("500")&&!headJson.getString("code").equals("0")){
                                version=json.getFloat("version");
                                downloadURL=json.getString("downloadURL");
                                UpdateApk apk = new UpdateApk(MainActivity.this);
                                // When checkVersionCode returns false, the only result is the
                                // "already current" toast.
                                if (apk.checkVersionCode(version)) {
                                    if(downloadURL==null||downloadURL.equals("")){
                                    }else{
                                        if(headJson.getString("code").equals("312")){// code 312 selects update mode 0
                                            apk.updateAPK(downloadURL,0);
                                        }else{
                                            // Every other accepted code uses mode 1. For example,
                                            // "312" calls updateAPK(url, 0) and "200" calls
                                            // updateAPK(url, 1).
                                            apk.updateAPK(downloadURL,1);
                                        }
                                    }
                                }else{
                                    CustomToast.showToast(MainActivity.this, "\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c");
                                }
                            }
                        }
                    });

        }
    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }


    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fragment transitions use horizontal animations.
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void onBackToFirstFragment() {

    }

}
