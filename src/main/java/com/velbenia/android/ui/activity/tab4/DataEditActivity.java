/*
 * Edits the logged-in user's profile. On start it loads the current details into the form, fetches
 * an upload token for image storage, and wires the save, gender-picker and email-verification
 * buttons. Tapping the avatar opens an image picker and then a square crop, and the cropped bitmap
 * is kept with imageFlag set. Save checks nickname and phone, then either uploads the bitmap
 * through the Qiniu UploadManager and uses the resulting URL, or reuses the existing head_thumb,
 * before posting all fields to the update endpoint. On success it posts a sticky ShowMineEvent and
 * closes.
 */
package com.velbenia.android.ui.activity.tab4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.event.ShowMineEvent;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.ui.dialog.MyAlertDialog;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.TimeCountUtil;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataEditActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult: REQUEST_PICK_IMAGE for the gallery pick,
     * CROP_IMAGE for the crop step; onActivityResult treats any code other than the pick code as a
     * crop result.
     */
    private static final int CROP_IMAGE = 0;
    private static final int REQUEST_PICK_IMAGE = 1;
    private SharePreferenceUtil sp;
    /**
     * Countdown on the verify-email button; it is started when a verification mail is requested
     * and finished and cancelled if that request fails.
     */
    private TimeCountUtil util;
    private String token;
    private String uuid;
    private Activity mActivity;
    private Button mSave;
    private EditText mNickname;
    private TextView mSex;
    private EditText mTel;
    private EditText mEmail;
    private CircleImageView mHeadthumb;
    private EditText mOauth;
    private Button mCheckEmail;
    /**
     * head_thumb value from the user-info response; reused as the avatar URL when no new image was
     * cropped.
     */
    private String mHeadthumbStr;
    /**
     * Cropped avatar bitmap; set together with imageFlag in onActivityResult and encoded to bytes
     * only when an upload runs.
     */
    private Bitmap bitmap;
    /**
     * Becomes true once a cropped image is set; saveRecord uploads only when it is true, otherwise
     * it keeps the current avatar URL.
     */
    private Boolean imageFlag = false;
    private UploadManager uploadManager;
    /**
     * Avatar URL sent by dataUpdate: either mHeadthumbStr or the storage URL built after a
     * successful upload.
     */
    private String headerImgUrl = "";
    private String InstallId = "";
    /**
     * Upload token filled by requestToken from the details field of its response; it stays empty
     * until that request succeeds.
     */
    private String upToken = "";

    @Override
    public int getLayoutId() {
        return R.layout.self_data_edit;
    }

    @Override
    public void initViews() {
        mHeadthumb = (CircleImageView) findViewById(R.id.headthumb);
        mNickname = (EditText) findViewById(R.id.self_edit_nickname);
        mSex = (TextView) findViewById(R.id.spinner_sex);
        mTel = (EditText) findViewById(R.id.self_edit_tel);
        mEmail = (EditText) findViewById(R.id.self_edit_email);
        mOauth = (EditText) findViewById(R.id.self_edit_oauth);
        mCheckEmail = (Button) findViewById(R.id.self_edit_checkEmail);

        mSave = (Button) findViewById(R.id.header_save);
        mActivity = this;
        // Counts down 60000 ms in 1000 ms steps on the verify button, created before the token
        // check so it exists even when the login screen is opened.
        util = new TimeCountUtil(mActivity, 60000L, 1000L, mCheckEmail, 1);
        token = sp.getToken(mActivity);
        uuid = sp.getUid(mActivity);
        // Without a token the login screen is opened and no UploadManager is created.
        if (token == null) {
            goActivity(LoginActivity.class);
        } else {
            uploadManager = new UploadManager();
        }
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // The user-info request and, at the end, the upload-token request both start here and
        // return asynchronously, so the form can be shown and edited before either finishes.
        initRecord();
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveRecord();
            }
        });

        mSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each dialog item only writes its label into mSex; dataUpdate later sends that
                // text as the sex field.
                new MyAlertDialog(mActivity).bulider()
                        .setCanceleOnTouchOusude(true)
                        .setCancleale(true)
                        .addDialogItem("男", MyAlertDialog.setDialogColor.Blue, new MyAlertDialog.onItemOnDialogClickListener() {
                            @Override
                            public void onitemClick(int which) {
                                mSex.setText("男");
                            }
                        })
                        .addDialogItem("女", MyAlertDialog.setDialogColor.Blue, new MyAlertDialog.onItemOnDialogClickListener() {
                            @Override
                            public void onitemClick(int which) {
                                mSex.setText("女");
                            }
                        })
                        .show();
            }
        });
        mCheckEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed address must be non-empty and pass isEmail before anything is sent;
                // the countdown starts before the request, so the button stays held while it runs.
                String emailStr = mEmail.getText().toString().trim();
                if (TextUtils.isEmpty(emailStr)) {
                    CustomToast.showToast(mActivity, "邮箱不能为空");
                } else if (!isEmail(emailStr)) {
                    CustomToast.showToast(mActivity, "邮箱格式错误");
                } else {
                    util.start();
                    JSONObject parmsJson = new JSONObject();
                    parmsJson.put("token", token);
                    parmsJson.put("email", emailStr);
                    parmsJson.put("uuid", uuid);
                    HttpRequestUtils requestUtils = new HttpServiceUtils();
                    requestUtils.loadingDataPost(mActivity, "https://api.appserver.example/iOS/1.0/send/validate/email", parmsJson, new OnLoadDataListener() {
                        @Override
                        public void onLoadCallBack(boolean req_code, String dataJson) {

                            if (req_code) {
                                if (!TextUtils.isEmpty(dataJson)) {
                                    try {
                                        JSONObject respondJson = JSONObject.parseObject(dataJson);

                                        if (respondJson != null) {
                                            CustomToast.showToast(mActivity, "邮件已发送，请前去验证");
                                        }

                                    } catch (Exception e) {
                                        // A success response that fails to parse shows this fixed
                                        // toast instead of the server text.
                                        toast("亲,手机号已经被注册或绑定了");
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // On failure the countdown is finished and cancelled so the button
                                // can be used again, and the response text is shown.
                                Log.e("err", dataJson);
                                util.onFinish();
                                util.cancel();
                                CustomToast.showToast(mActivity, dataJson);
                            }
                        }

                        @Override
                        public void onError(String errorStr) {
                            Log.e("err", errorStr);
                            util.onFinish();
                            util.cancel();
                            CustomToast.showToast(mActivity, errorStr);
                        }
                    }, false);
                }
            }
        });
        requestToken();
    }

    @Override
    public void responseOnclick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Tapping the avatar starts the gallery pick; the crop and the preview follow in
            // onActivityResult.
            case R.id.headthumb:
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
                break;
            default:
                break;
        }
        super.responseOnclick(view);
    }

    @Override
    public void initWindows() {

    }

    /**
     * Posts the token to the user-info endpoint and copies the fields under details into the form.
     * Only a non-null details object is used. Any exception while reading it, such as a null sex
     * or email_is_validated value reaching equals, is caught and printed, and the fields after
     * that point stay unfilled.
     */
    public void initRecord() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        HttpRequestUtils requestUtils = new HttpServiceUtils();
        requestUtils.loadingDataPost(mActivity, "https://api.appserver.example/iOS/1.0/user/info", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean req_code, String dataJson) {

                if (req_code) {
                    if (!TextUtils.isEmpty(dataJson)) {
                        try {
                            JSONObject sourcesObj = JSONObject.parseObject(dataJson);
                            JSONObject respondJson = sourcesObj.getJSONObject("details");
                            if (respondJson != null) {
                                Log.e("resultSelf", respondJson.toJSONString());
                                // The avatar is loaded with Glide only when head_thumb has more
                                // than one character, with me_user as the error image; otherwise
                                // the layout's default stays.
                                if (respondJson.getString("head_thumb") != null && respondJson.getString("head_thumb").length() > 1)
                                    Glide.with(mActivity).load(respondJson.getString("head_thumb")).error(R.mipmap.me_user).into(mHeadthumb);

                                mHeadthumbStr = respondJson.getString("head_thumb");
                                mNickname.setText(respondJson.getString("nick_name"));
                                mTel.setText(respondJson.getString("phone"));
                                mEmail.setText(respondJson.getString("email"));
                                // An empty sex shows a placeholder label; any value other than the
                                // male label is displayed as female.
                                if (respondJson.getString("sex").equals("")) {
                                    mSex.setText("未填");
                                } else {
                                    mSex.setText(respondJson.getString("sex").equals("男") ? "男" : "女");
                                }

                                // Y marks a verified email: the button text turns opaque grey and
                                // gets the verified label; any other value keeps the verify label.
                                if (respondJson.getString("email_is_validated").equals("Y")) {
                                    mCheckEmail.setTextColor(0xFF808080);
                                    mCheckEmail.setText("已验证");
                                } else {
                                    mCheckEmail.setText("验证");
                                }

                                // list the bound third-party accounts
                                String oauth = "";
                                // Each non-empty account id appends its label and a space, so with
                                // qq and weibo present the text is the QQ label then the Weibo
                                // label; with none, a placeholder is shown.
                                if (!TextUtils.isEmpty(respondJson.getString("qq")))
                                    oauth += "QQ ";
                                if (!TextUtils.isEmpty(respondJson.getString("wechat")))
                                    oauth += "微信 ";
                                if (!TextUtils.isEmpty(respondJson.getString("weibo")))
                                    oauth += "微博 ";

                                mOauth.setText(oauth.length() > 0 ? oauth : "暂未绑定第三方社交");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.e("err", dataJson);
                    CustomToast.showToast(mActivity, dataJson);
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e("err", errorStr);
                CustomToast.showToast(mActivity, errorStr);
            }
        }, false);
    }

    /**
     * The nickname is measured in encoded bytes, not characters: under Android's default UTF-8 a
     * two-character Chinese name is 6 bytes and passes, "abc" is 3 and fails, and anything over 30
     * bytes fails. The phone must be exactly 11 characters. After that it either uploads the new
     * avatar, whose completion calls dataUpdate, or copies the current URL and calls dataUpdate
     * directly.
     */
    public void saveRecord() {
        String mNicknameStr = mNickname.getText().toString().trim();
        byte[] nicknameBuff = mNicknameStr.getBytes();
        String mTelStr = mTel.getText().toString().trim();
        if (TextUtils.isEmpty(mNicknameStr)) {
            CustomToast.showToast(mActivity, "用户名不能为空");
        } else if (nicknameBuff.length < 4) {
            CustomToast.showToast(mActivity, "用户名不能少于4个字节");
        } else if (nicknameBuff.length > 30) {
            CustomToast.showToast(mActivity, "用户名不能多于30个字节");
        } else if (TextUtils.isEmpty(mTelStr)) {
            CustomToast.showToast(mActivity, "手机号码不能为空");
        } else if (mTelStr.length() != 11) {
            CustomToast.showToast(mActivity, "手机号码位数不对");
        } else {
            // 执行保存资料
            if (imageFlag) {
                upLoader();
            } else {
                headerImgUrl = mHeadthumbStr;
                dataUpdate();
            }
        }
    }

    public boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // The picked URI is passed to the system crop action, asking for a 1:1, 150x150 result
        // returned inline as the data extra; a cancelled pick or null URI does nothing.
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = imageReturnedIntent.getData();
                Log.e("onActivityResult", "" + uri);
                if (uri != null) {
                    Intent intent = new Intent();
                    intent.setAction("com.android.camera.action.CROP");
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 150);
                    intent.putExtra("outputY", 150);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, CROP_IMAGE);
                }
            }
        } else {
            // -1 is Activity.RESULT_OK; the cropped bitmap replaces the avatar preview and sets
            // imageFlag, so the next save uploads it.
            if (resultCode == -1) {
                mHeadthumb.setVisibility(View.VISIBLE);
                bitmap = (Bitmap) imageReturnedIntent.getParcelableExtra("data");
                mHeadthumb.setImageBitmap(bitmap);
                imageFlag = true;
            }
        }
    }

    private void upLoader() {

        // The key is product/ plus the current time in milliseconds, so each upload gets a new
        // key; on status 200 the public URL is built from that key and dataUpdate sends the
        // profile, otherwise only a toast is shown.
        final String key = "product/" + System.currentTimeMillis();
        Log.e("sansan", "headthumb, " + key);
        uploadManager.put(Bitmap2Bytes(bitmap), key, upToken, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                if (info.statusCode == 200) { // 上传图片头像成功
                    //更新其他信息
                    headerImgUrl = "http://src.appserver.example/" + key;
                    dataUpdate();
                } else {
                    toast("上传服务器失败");
                }
            }
        }, null);
    }

    /**
     * Sends every form field plus headerImgUrl, always with email_is_validated set to N. The
     * logged object is a separate map, so removing token from it leaves the request intact. On
     * success the sticky ShowMineEvent is built from the login info stored in preferences, not
     * from this response, and then the screen closes.
     */
    private void dataUpdate() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("nick_name", mNickname.getText().toString().trim());
        parmsJson.put("phone", mTel.getText().toString().trim());
        parmsJson.put("email", mEmail.getText().toString().trim());
        parmsJson.put("sex", mSex.getText().toString().trim());
        parmsJson.put("email_is_validated", "N");
        parmsJson.put("head_thumb", headerImgUrl);

        // log a copy without the session token
        JSONObject logJson = (JSONObject) parmsJson.clone();
        logJson.remove("token");
        Log.e("sansan", "parmsJson" + logJson.toJSONString());
        HttpRequestUtils requestUtils = new HttpServiceUtils();
        requestUtils.loadingDataPost(mActivity, "https://api.appserver.example/iOS/1.0/user/update", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean req_code, String dataJson) {

                if (req_code) {
                    if (!TextUtils.isEmpty(dataJson)) {
                        try {
                            Log.e("ME_SETUP_DATAUPDATE", dataJson);
                            JSONObject respondJson = JSONObject.parseObject(dataJson);
                            if (respondJson != null) {
                                String loginIfo = sp.getLoginInfo(mContext);
                                JSONObject json = JSONObject.parseObject(loginIfo);
                                EventBus.getDefault().postSticky(new ShowMineEvent(json));
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.e("err", dataJson);
                    CustomToast.showToast(mActivity, dataJson);
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e("err", errorStr);
                CustomToast.showToast(mActivity, errorStr);
            }
        }, false);
    }

    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output size.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Posts the token and stores the response's details string as upToken; on a failed request or
     * error it only logs, leaving upToken unchanged.
     */
    private void requestToken() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        HttpRequestUtils requestUtils = new HttpServiceUtils();
        requestUtils.loadingDataPost(mActivity, "https://api.appserver.example/iOS/1.0/user/upload", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean req_code, String dataJson) {
                if (req_code) {
                    Log.e("GET_QN_TOKEN", "upload token received");
                    if (!TextUtils.isEmpty(dataJson)) {
                        JSONObject respondJson = JSONObject.parseObject(dataJson);
                        upToken = respondJson.getString("details");
                    }
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e("GET_QN_TOKEN", errorStr);
            }
        }, false);
    }
}
