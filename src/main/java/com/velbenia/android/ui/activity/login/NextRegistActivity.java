/*
 * Completes account registration after the phone step. It takes a nickname, password, email and an
 * optional avatar, and also handles finishing a WeChat or QQ login. The phone number and
 * loginTypes come from the launching Intent. An empty loginTypes means phone registration; any
 * other value switches to third-party mode, which prefills the form from stored auth JSON and
 * disables avatar picking. Network callbacks write the token, upToken, headerImgUrl and InstallId
 * fields, and later requests read them. The upload token requested during initialize must arrive
 * before upLoader runs, and a successful register request chains into requestLoginIn.
 */
package com.velbenia.android.ui.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.event.ShowMineEvent;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.presenter.CreditAuthHelper;
import com.velbenia.android.ui.dialog.ShowLoadingDialog;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.widget.ScaleImageView;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class NextRegistActivity extends BaseActivity {

	private static final String TAG = CreditAuthHelper.class.getSimpleName();
	private RelativeLayout loginNextLayout;
	private EditText loginNextNikeName;
	private EditText loginNextPassword;
	private EditText loginNextEmail;
	private Button loginNextCommpet;
	private TextView loginNextTologin;
	private CircleImageView loginNextHeadUrls;
	private ImageView loginNextCarmers;
	protected SystemBarTintManager tintManager;
	private ShowLoadingDialog loadingDialog;
	private String phoneStr="";
	private String passwordStr = "";
	private String emailStr = "";
	private String nikeNameStr = "";
	/**
	 * Empty for phone registration; otherwise the third-party channel name. "wechat" is checked
	 * explicitly, and every other non-empty value is treated as QQ.
	 */
	private String loginTypes = "";
	/**
	 * Sent as head_thumb. It is set from the stored profile image, from the bind response, or from
	 * the CDN host plus upload key.
	 */
	private String headerImgUrl = "";
	private String InstallId = "";
	private SharePreferenceUtil sp;
	/**
	 * Starts empty; only the bindingInfo response assigns it. It is sent with both the
	 * upload-token and register requests.
	 */
	private String token = "";
	/**
	 * Qiniu upload token taken from the "details" field of the requestToken response; stays empty
	 * if that request fails.
	 */
	private String upToken = "";
	private JSONObject jsons;
	/**
	 * Request codes that onActivityResult uses to tell the gallery pick apart from the crop
	 * result. Any code other than REQUEST_PICK_IMAGE is handled as a crop.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	private static final int CROP_IMAGE = 0;
	// 七牛
	private UploadManager uploadManager;
	/**
	 * Cropped avatar from onActivityResult. When it is non-null, tapping commit uploads it before
	 * registering.
	 */
	private Bitmap bitmap;
	private ScaleImageView cropImge;
	private DataUtil util;
	/**
	 * Holds the WeChat or QQ unionid read from preferences, despite the name.
	 */
	private String mLoginType ="";

	@Override
	public int getLayoutId() {
		return R.layout.ac_next_regist;
	}

	@Override
	public void initViews() {
		loginNextLayout = (RelativeLayout) findViewById(R.id.login_next_layout);
		loginNextNikeName = (EditText)findViewById(R.id.login_next_nikename);
		loginNextPassword = (EditText)findViewById(R.id.login_next_password);
		loginNextEmail = (EditText)findViewById(R.id.login_next_email);
		loginNextCommpet = (Button)findViewById(R.id.login_next_commpet);
		loginNextTologin = (TextView)findViewById(R.id.login_next_tologin);
		loginNextHeadUrls = (CircleImageView)findViewById(R.id.login_next_headUrls);
		loginNextCarmers = (ImageView)findViewById(R.id.login_next_carmers);
		cropImge = (ScaleImageView)findViewById(R.id.crop_imge);
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		loadingDialog = new ShowLoadingDialog(mActivity);
		uploadManager = new UploadManager();
		phoneStr = getIntent().getStringExtra("phone");
		loginTypes = getIntent().getStringExtra("loginTypes");
		// Third-party mode: screen_name fills the nickname, and a non-empty profile_image_url
		// becomes the avatar URL directly, so the camera hint is hidden.
		if (!TextUtils.isEmpty(loginTypes)) {
			jsons = JSONObject.parseObject(SharePreferenceUtil.getAuthoinfo(this));
			loginNextNikeName.setText(jsons.getString("screen_name"));
			if (!TextUtils.isEmpty(jsons.getString("profile_image_url"))) {
				headerImgUrl = jsons.getString("profile_image_url");
				loginNextCarmers.setVisibility(View.GONE);
				Glide.with(this).load(jsons.getString("profile_image_url")).crossFade().error(R.mipmap.logo).into(loginNextHeadUrls);
			}

		}
		// Fetched right away so upToken is likely set before the user can submit an avatar upload.
		requestToken();
     }

	@Override
	public void initWindows() {
		// From KitKat on, the status bar is made translucent and tinted with the tab_select color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.tab_select));
			tintManager.setStatusBarTintEnabled(true); //显示状态栏
		}
	}

	@Override
	public void responseOnclick(View v) {
		switch (v.getId()) {
			// Back returns to RegisterActivity instead of simply popping this screen.
			case R.id.login_next_back:
				goActivity(RegisterActivity.class);
				finish();
				break;
			case R.id.login_next_layout:
				// Gallery picking is offered only in phone registration; third-party mode keeps
				// the profile image.
				if (TextUtils.isEmpty(loginTypes)) {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					this.startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
				}
				break;
			case R.id.login_next_commpet:
				// The loading dialog shown here is hidden by a failed validation in
				// requestCommitInfo, by the register callback, or by the upload completion
				// handler.
				loadingDialog.showorhideDialog(true);
				if (!TextUtils.isEmpty(loginTypes)) {
					requestCommitInfo();
					goActivity(LoginActivity.class);
					finish();
				} else {
					// With a cropped bitmap, the upload runs first and its completion handler
					// calls requestCommitInfo once headerImgUrl holds the uploaded URL. Without
					// one, the current headerImgUrl (possibly empty) is submitted.
					if (bitmap != null) {
						upLoader();
					} else {
						requestCommitInfo();
					}
					goActivity(LoginActivity.class);
					finish();
				}
				break;
			case R.id.login_next_tologin:
				goActivity(LoginActivity.class);
				finish();
				break;
		}
		super.responseOnclick(v);
	}

	/**
	 * Reads the trimmed form values, validates them, and posts the registration; a successful,
	 * non-empty response then triggers requestLoginIn.
	 */
	private void requestCommitInfo() {
		nikeNameStr = loginNextNikeName.getText().toString().trim();
		passwordStr = loginNextPassword.getText().toString().trim();
		emailStr = loginNextEmail.getText().toString().trim();
		// In third-party mode the account binding request is also fired here, before validation
		// runs.
		if (!TextUtils.isEmpty(loginTypes)) {
			bindingInfo();
		}
		// Only a non-empty stored installation id replaces the field, which otherwise stays "".
		if (!(SharePreferenceUtil.getInstallId(mActivity).isEmpty())) {
			InstallId = SharePreferenceUtil.getInstallId(mActivity);
		}


		// Checked in order nickname, password, email. The first empty value shows its toast, hides
		// the dialog and stops without sending anything.
		if (TextUtils.isEmpty(nikeNameStr)) {
			CustomToast.showToast(NextRegistActivity.this, "\u4eb2,\u60a8\u586b\u5199\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			loadingDialog.showorhideDialog(false);
			return;
		} else if (TextUtils.isEmpty(passwordStr)) {
			CustomToast.showToast(NextRegistActivity.this, "\u4eb2,\u60a8\u586b\u5199\u7684\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			loadingDialog.showorhideDialog(false);
			return;
		} else if (TextUtils.isEmpty(emailStr)) {
			CustomToast.showToast(NextRegistActivity.this, "\u4eb2,\u60a8\u586b\u5199\u7684\u90ae\u7bb1\u4e0d\u80fd\u4e3a\u7a7a");
			loadingDialog.showorhideDialog(false);
			return;
		} else {
			JSONObject parmsJson = new JSONObject();
			parmsJson.put("token", token);
			parmsJson.put("phone", phoneStr);
			// The password is passed through util.generateMD5 rather than sent as typed;
			// requestLoginIn does the same, so both requests carry the same form.
			parmsJson.put("password", util.generateMD5(passwordStr));
			parmsJson.put("email", emailStr);
			parmsJson.put("nick_name", nikeNameStr);
			parmsJson.put("head_thumb", headerImgUrl);
			// deviceToken is always sent as an empty string here and in every other request in
			// this class.
			parmsJson.put("deviceToken", "");
			parmsJson.put("installationId", InstallId);
			HttpRequestUtils utils = new HttpServiceUtils();
			utils.loadingDataPost(this, "https://api.shop.example/iOS/1.0/user/register", parmsJson, new OnLoadDataListener() {

				@Override
				public void onLoadCallBack(boolean flag, String result) {
					loadingDialog.showorhideDialog(false);
					if (flag) {
						Log.e("LOGIN_REGIST", result);
						if (!TextUtils.isEmpty(result)) {
							JSONObject respondJson = JSONObject.parseObject(result);
							JSONObject json = respondJson.getJSONObject("details");
							requestLoginIn();
						}
					} else {
						CustomToast.showToast(NextRegistActivity.this, result);
					}
				}

				@Override
				public void onError(String errorStr) {
					Log.e("errorStr", errorStr);
					loadingDialog.showorhideDialog(false);
					CustomToast.showToast(NextRegistActivity.this, errorStr);
				}
			},false);
		}
	}

	//绑定手机号
	private void bindingInfo() {
		// Links the third-party account (its unionid) to the phone number; the response supplies
		// the token and avatar used for registration.
		if (TextUtils.equals(loginTypes, "wechat")) {
			mLoginType = SharePreferenceUtil.getunionid(mActivity);
		} else {
			mLoginType =  SharePreferenceUtil.getQQUnionid(mActivity);
		}
		JSONObject parmsJson = new JSONObject();
		parmsJson.put("phone", phoneStr);
		parmsJson.put("third_account", mLoginType);
		parmsJson.put("loginType", loginTypes);
		parmsJson.put("deviceToken", "");
		parmsJson.put("installationId", InstallId);

		HttpRequestUtils utils = new HttpServiceUtils();
		utils.loadingDataPost(this, "https://api.shop.example/iOS/1.0/user/update/thirdInfo", parmsJson, new OnLoadDataListener() {

			@Override
			public void onLoadCallBack(boolean flag, String result) {
				if (flag) {
					Log.e("THIRD_LOCAL_INFO", result);
					JSONObject respondJson = JSONObject.parseObject(result);
					JSONObject json = respondJson.getJSONObject("details");
					// Overwrites token and headerImgUrl with the server's values from "details".
					token = json.getString("token");
					headerImgUrl = json.getString("head_thumb");
				}
			}

			@Override
			public void onError(String errorStr) {
				CustomToast.showToast(NextRegistActivity.this, errorStr);
			}
		},false);
	}

	//登录
	private void requestLoginIn() {
		// Same unionid selection as bindingInfo: WeChat for "wechat", QQ for anything else.
		if (TextUtils.equals(loginTypes, "wechat")) {
			mLoginType = SharePreferenceUtil.getunionid(mActivity);
		} else {
			mLoginType =  SharePreferenceUtil.getQQUnionid(mActivity);
		}

		JSONObject parmsJson = new JSONObject();
		// Third-party mode logs in by third_account and returns, so the phone/password login below
		// is never also sent.
		if (!TextUtils.isEmpty(loginTypes)) {
			parmsJson.put("third_account", mLoginType);
			parmsJson.put("loginType", loginTypes);
			parmsJson.put("deviceToken", "");
			parmsJson.put("installationId", InstallId);

			HttpRequestUtils utils = new HttpServiceUtils();
			utils.loadingDataPost(this, "https://api.shop.example/iOS/1.0/user/login/thirdParty", parmsJson, new OnLoadDataListener() {

				@Override
				public void onLoadCallBack(boolean flag, String result) {
					if (flag) {
						Log.e("THIRD_LOGIN_IN", result);
						if (!TextUtils.isEmpty(result)) {
							sp.setIsThridLogin(mActivity);
							JSONObject respondJson = JSONObject.parseObject(result);
							JSONObject json = respondJson.getJSONObject("details");
							sp.setIsThridLogin(NextRegistActivity.this);
							// The whole details object is stored as login info. The uid read back
							// from it is then copied into a separate "uid" preferences file.
							sp.saveLoginInfo(NextRegistActivity.this, json.toString());
							SharedPreferences preferences = getSharedPreferences("uid",Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("uid", sp.getUid(NextRegistActivity.this)).commit();
							// Posted sticky so a ShowMineEvent subscriber that registers after
							// this screen closes still receives the logged-in details.
							EventBus.getDefault().postSticky(new ShowMineEvent(json));
							finish();
						}
					} else {
						toast(result);
					}
				}

				@Override
				public void onError(String errorStr) {
					toast(errorStr);
				}
			},false);
			return;
		}

		// Phone mode logs in with the phone number and the same processed password used for
		// registration.
		parmsJson.put("phone", phoneStr);
		parmsJson.put("password", util.generateMD5(passwordStr));
		parmsJson.put("deviceToken", "");
		parmsJson.put("installationId", InstallId);

		HttpRequestUtils utils = new HttpServiceUtils();
		utils.loadingDataPost(this, "https://api.shop.example/iOS/1.0/user/login", parmsJson, new OnLoadDataListener() {

			@Override
			public void onLoadCallBack(boolean flag, String result) {
				if (flag) {
					Log.e("LOGIN_IN", result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject respondJson = JSONObject.parseObject(result);
						JSONObject json = respondJson.getJSONObject("details");
						sp.saveLoginInfo(NextRegistActivity.this, json.toString());
						EventBus.getDefault().postSticky(new ShowMineEvent(json));
						finish();
					}
				} else {
					CustomToast.showToast(NextRegistActivity.this, result);
				}
			}

			@Override
			public void onError(String errorStr) {
				CustomToast.showToast(NextRegistActivity.this, errorStr);
			}
		},false);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful pick launches the system crop action at a 1:1 aspect and 150×150 output.
		// return-data makes the crop activity hand the bitmap back in the "data" extra.
		if (requestCode == REQUEST_PICK_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedUri = data.getData();
				Log.e("onActivityResult",""+selectedUri);
				if (selectedUri != null) {
					Intent intent = new Intent();
					intent.setAction("com.android.camera.action.CROP");
					intent.setDataAndType(selectedUri, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 150);
					intent.putExtra("outputY",150);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, CROP_IMAGE);
				}
			} else {
				// A cancelled pick leaves the current avatar unchanged.
				return ;
			}
		}else {
			// The crop result hides the round avatar view and the camera icon and shows the bitmap
			// in cropImge instead.
			if (resultCode == Activity.RESULT_OK) {
				loginNextHeadUrls.setVisibility(View.GONE);
				loginNextCarmers.setVisibility(View.GONE);
				cropImge.setVisibility(View.VISIBLE);
				bitmap = (Bitmap)data.getParcelableExtra("data");
				cropImge.setImageBitmap(bitmap);
			}

		}
	}


	//七牛
	private void upLoader() {
		// The object key is "product/" followed by the current epoch milliseconds, and the CDN URL
		// is built from that same key.
		String key = "product/" + System.currentTimeMillis();
		// The whole bitmap is PNG-encoded through Bitmap2Bytes. The trailing null means no
		// UploadOptions are passed.
		uploadManager.put(Bitmap2Bytes(bitmap), key, upToken,
				new UpCompletionHandler() {
					@Override
					public void complete(String k, ResponseInfo info,
										 org.json.JSONObject response) {
						// The dialog is hidden on either outcome. Only status 200 builds the
						// public URL as host plus key and continues to registration; any other
						// status shows a toast and registration is not attempted.
						loadingDialog.showorhideDialog(false);
						String host = "http://cdn.shop.example/";
						if (info.statusCode == 200) {
							Log.e("upLoader", k);
							headerImgUrl = host + k;
							requestCommitInfo();
						} else {
							toast("\u4e0a\u4f20\u670d\u52a1\u5668\u5931\u8d25");
						}
					}
				}, null);

	}



	/**
	 * JPEG-encodes the image, re-encodes at quality 50 if the result exceeds 1024 KB, then decodes
	 * it with a sample size that fits within 1080×1920.
	 */
	public Bitmap compress(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Integer kilobytes, so re-encoding happens only from 1,049,600 bytes upward.
		if (baos.toByteArray().length / 1024 > 1024) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// This first pass reads only the dimensions into newOpts and allocates no pixels.
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1920f;
		float ww = 1080f;
		int be = 1;
		// A landscape image wider than 1080 uses width/1080, e.g. 3000×2000 gives 2. A portrait
		// image taller than 1920 uses height/1920. A square image, or one within bounds, keeps 1.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// Guards against a zero sample size, which the division never yields in practice.
		if (be <= 0) {
			be = 1;
		}

		newOpts.inSampleSize = be;
		// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		// A fresh stream is needed because the bounds-only decode has already read through the
		// first one.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return bitmap;
	}

	/**
	 * PNG is lossless, so the quality argument of 100 has no effect and the output can be large
	 * for photos.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Posts the current token, which is still empty when initialize calls this, and stores the
	 * "details" string as the Qiniu upload token. A failure is only logged.
	 */
	private void requestToken() {
		JSONObject parmsJson = new JSONObject();
		parmsJson.put("token", token);
		HttpRequestUtils utils = new HttpServiceUtils();
		utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/user/upload", parmsJson, new OnLoadDataListener() {

			@Override
			public void onLoadCallBack(boolean flag, String result) {
				if (flag) {
					Log.e("GET_QN_TOKEN", result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject respondJson = JSONObject.parseObject(result);
						upToken = respondJson.getString("details");
					}
				}
			}

			@Override
			public void onError(String errorStr) {
				Log.e("GET_QN_TOKEN", errorStr);
			}
		},false);
	}

}
