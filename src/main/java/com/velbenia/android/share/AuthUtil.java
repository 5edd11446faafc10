/*
 * Runs a social-SDK login in two steps. Login shows a loading dialog and starts OAuth on the given
 * platform. On success it dismisses the dialog and calls getInfo, which fetches the user's profile
 * map and passes it as JSON to the callback set by setInfoListner. Errors and cancellations in
 * either step show a toast, and an error while fetching the profile also reaches the callback's
 * errorInfo. The loadingDialog field is shared state: a hide call dismisses whatever dialog the
 * last show call stored.
 */
package com.velbenia.android.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velbenia.android.R;
import com.velbenia.android.interfaces.AuthoRetrnInfoCallBack;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.JsonUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.Map;

public class AuthUtil {
    private Activity mActivity;
    /**
     * Receives the profile JSON or the error message. While it is null, getInfo skips delivery and
     * only the toasts appear.
     */
    private AuthoRetrnInfoCallBack infoCallBack;
    private JsonUtil jsonUtil;
    /**
     * SDK entry point obtained once for the activity in the constructor; both the OAuth request
     * and the profile request go through it.
     */
    private UMShareAPI mShareAPI = null;

    /**
     * Holds only the most recently shown dialog; each show call replaces it.
     */
    private Dialog loadingDialog = null;

    public AuthUtil(Activity activity) {
        this.mActivity = activity;
        mShareAPI = UMShareAPI.get(activity);
    }

    /**
     * Needs to be set before the profile response arrives, because getInfo reads the field inside
     * its callbacks rather than when the request starts.
     */
    public void setInfoListner(AuthoRetrnInfoCallBack infoCallBack) {
        this.infoCallBack = infoCallBack;
    }

    /**
     * Starts OAuth authorization on the given platform, then loads the user info.
     */
    public void Login(final SHARE_MEDIA platform) {
        // Shown before the OAuth request; each of the three outcomes below dismisses it.
        showorhideDialog(mActivity, true);
        mShareAPI.doOauthVerify(mActivity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                showorhideDialog(mActivity, false);
                // Only the key names of the returned auth data are logged; the values are not used
                // further here.
                for (String key : data.keySet()) {
                    Log.e("xxxxxx key = " + key);
                }
                // Chains into the profile request. The dialog is already dismissed at this point,
                // so no loading indicator covers this second request.
                getInfo(platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                showorhideDialog(mActivity, false);
                // OAuth failure ends the flow here; getInfo is not called and the callback is not
                // told.
                CustomToast.showToast(mActivity, "\u6388\u6743\u5931\u8d25");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                showorhideDialog(mActivity, false);
                CustomToast.showToast(mActivity, "\u6388\u6743\u53d6\u6d88");
            }
        });
    }

    /**
     * Loads the user info from the platform and passes it to the callback as JSON.
     *
     * @param mediaType
     */
    private void getInfo(final SHARE_MEDIA mediaType) {
        // No dialog is shown for this request, so none of the callbacks below dismisses one.
        mShareAPI.getPlatformInfo(mActivity, mediaType, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // A null map ends the callback without a toast or any callback call.
                if (data != null) {
                    android.util.Log.e("data", "" + data.keySet());
                    if (infoCallBack != null) {
                        // the QQ result carries an extra raw "json" entry
                        if (platform == SHARE_MEDIA.QQ) {
                            // After the removal, only the remaining profile fields are serialized.
                            data.remove("json");
                        }

                        // jsonUtil.mapToJson turns the string map into one JSON string, so the
                        // callback receives text rather than the map.
                        infoCallBack.userInfo(jsonUtil.mapToJson(data));
                    }
                    return;
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                if (infoCallBack != null) {
                    // The message is delivered first; the toast below shows whether or not a
                    // callback is set.
                    infoCallBack.errorInfo(throwable.getMessage());
                }
                CustomToast.showToast(mActivity, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                // A cancelled profile request reaches only this toast; the callback gets neither
                // userInfo nor errorInfo.
                CustomToast.showToast(mActivity, "\u83b7\u53d6\u4fe1\u606f\u53d6\u6d88");
            }
        });

    }

    /**
     * Shows or dismisses the loading dialog.
     *
     * @param isShow whether to show the dialog
     */
    public void showorhideDialog(Context context, boolean isShow) {
        // Each show builds a fresh dialog from R.style.LoadindDialog and R.layout.loadingdialog
        // and stores it in the field, so the next hide dismisses only that latest dialog.
        if (isShow) {
            loadingDialog = new Dialog(context, R.style.LoadindDialog);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key can close the dialog, but a touch outside it cannot.
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            View convertView = View.inflate(context, R.layout.loadingdialog, null);
            // Wrap-content params size the dialog window to the inflated layout instead of
            // stretching it.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingDialog.setContentView(convertView, params);
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

}
