/*
 * Handles sign-in by phone and password and through WeChat or QQ accounts. A phone login posts the
 * number, an MD5 hash of the password and the stored installation id. A third-party login first
 * gets an id from the account SDK: the WeChat profile's unionid directly, or for QQ a unionid
 * looked up from the access token. It then posts that id to the third-party login endpoint. Each
 * success stores the returned user details, posts them as a sticky ShowMineEvent and closes the
 * screen. An unregistered third-party account is sent to RegisterActivity instead.
 */
package com.velbenia.android.ui.activity.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.event.ShowMineEvent;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.interfaces.AuthoRetrnInfoCallBack;
import com.velbenia.android.share.AuthUtil;
import com.velbenia.android.ui.fragment.tab4.Tab4;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Call;

public class LoginActivity extends BaseActivity {
	private Button loginIn;
	private ImageView loginBack,loginThirdQq,loginThirdWx,loginThirdWb;
	private EditText loginTelphone,loginPasswords;
	private TextView loginForgetPasswords,loginRegistTxt;
	
	private SharePreferenceUtil sp;
	private Tab4 tab4;
	private DataUtil util;
	private PromptDialogUtil dialogUtil;
	private AuthUtil authUtil;
	protected SystemBarTintManager tintManager;
	
	/**
	 * loginTypes is set by the WeChat or QQ click just before authorization and later tells
	 * requestThridLoginIn which account type to send; InstallId stays "" unless a stored value
	 * exists.
	 */
	private String telphoneStr = "",passwordStr = "", InstallId = "", loginTypes ="";
	private String mLoginType = "";
	
    @Override
    public int getLayoutId() {
        return R.layout.ac_login;
    }

    @Override
    public void initViews() {
    	loginTelphone = (EditText) findViewById(R.id.login_telphone);
    	loginPasswords = (EditText) findViewById(R.id.login_passwords);
    	loginForgetPasswords = (TextView) findViewById(R.id.login_forget_passwords);
    	loginRegistTxt = (TextView) findViewById(R.id.login_regist_txt);
    	loginIn = (Button) findViewById(R.id.login);
    	
    	loginThirdQq = (ImageView) findViewById(R.id.login_third_qq);
    	loginThirdWx = (ImageView) findViewById(R.id.login_third_wx);
    	loginThirdWb = (ImageView) findViewById(R.id.login_third_wb);
    	
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
    	// The installation id is copied only when a non-empty one is stored; otherwise requests
    	// send an empty installationId.
    	if (!sp.getInstallId(mActivity).isEmpty()) {
    		InstallId =  sp.getInstallId(mActivity);
		}
    	
    	authUtil = new AuthUtil(this);
    }

    @Override
    public void initWindows() {
    	// The translucent status bar flag exists from KitKat on, so older devices keep the default
    	// bar and tintManager stays null.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 创建状态栏的管理实例
            tintManager = new SystemBarTintManager(this);
            // 设置一个颜色给系统栏
            tintManager.setStatusBarTintColor(getResources().getColor(
                    R.color.tab_select));
            // 激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
        }
    			
    }
    
    @Override
    public void responseOnclick(View v) {
    	// Config.dialogSwitch is cleared on every click, before any authorization starts.
    	Config.dialogSwitch=false;
    	Bundle bd = new Bundle();
    	switch (v.getId()) {
		case R.id.login_back:
			
			finish();
			break;
		case R.id.login_forget_passwords:
			goActivity(ForgetPasswordActivity.class);
			finish();
			break;
		case R.id.login_in:
			
			requestLoginIn();
			break;
		case R.id.login_third_wx:
			
			loginTypes = "wechat";
			// Authorization is started and then the listener is set; userInfo receives the profile
			// as a JSON string.
			authUtil.Login(SHARE_MEDIA.WEIXIN);
			authUtil.setInfoListner(new AuthoRetrnInfoCallBack() {
				
				@Override
				public void userInfo(String data) {
					
					// The raw WeChat profile is saved before its unionid is used as the
					// third-party account id.
					sp.saveAuthoinfo(mActivity, data);
					JSONObject json = JSONObject.parseObject(data);
					
					
					requestThridLoginIn(json.getString("unionid"));
				}
				
				@Override
				public void errorInfo(String error) {
					Log.e("error", error);
					
				}
			});
			break;
		case R.id.login_third_qq:
			
			loginTypes = "qq";
			// Unlike WeChat, the QQ profile gives an access token, which requestToken exchanges
			// for a unionid before logging in.
			authUtil.Login(SHARE_MEDIA.QQ);
			authUtil.setInfoListner(new AuthoRetrnInfoCallBack() {
				
				@Override
				public void userInfo(String data) {
					JSONObject jsons = JSONObject.parseObject(data);
					
                    requestToken(jsons.getString("access_token"));
					
					 
				}
				
				@Override
				public void errorInfo(String error) {
					toast(error);				
				}
			});
			
			
			break;
		case R.id.login_third_wb:
			toast("暂未开发");
			break;
		case R.id.login_regist_txt:
			
			goActivity(RegisterActivity.class, bd);
			finish();
			break;

		default:
			break;
		}
    	super.responseOnclick(v);
    }
    
    private void requestLoginIn( ) {
    	telphoneStr = loginTelphone.getText().toString().trim();
    	passwordStr = loginPasswords.getText().toString().trim();
    	if (TextUtils.isEmpty(telphoneStr)) {
    		
			CustomToast.showToast(this, "亲,您的手机号不能为空");
			
			
		}else if(telphoneStr.length() != 11){
			CustomToast.showToast(this, "亲，您填写的手机号码位数不对");
			
			
		}else if (TextUtils.isEmpty(passwordStr)) {
			CustomToast.showToast(this, "亲,您的密码不能为空");
			
		}else{
			JSONObject parmsjson = new JSONObject();
			parmsjson.put("phone", telphoneStr);
			// The server receives only the MD5 hash of the trimmed password, never the plain text.
			parmsjson.put("password", util.generateMD5(passwordStr));
			parmsjson.put("deviceToken", "");
			parmsjson.put("installationId", InstallId);
			
			
			HttpRequestUtils utils = new HttpServiceUtils();
			utils.loadingDataPost(this, "https://api.rental-shop.example/iOS/1.0/user/login", parmsjson, new OnLoadDataListener() {
				
				@Override
				public void onLoadCallBack(boolean flag, String result) {
					if (flag) {
						if (!TextUtils.isEmpty(result)) {
							// The user record is taken from the "details" object of the response,
							// saved as a string and sent to listeners.
							JSONObject json = JSONObject.parseObject(result).getJSONObject("details"); 
							sp.saveLoginInfo(LoginActivity.this, json.toString());
							// A sticky post keeps the event, so a subscriber that registers after
							// this screen finishes still receives the logged-in details.
							EventBus.getDefault().postSticky(new ShowMineEvent(json));
							finish();
						}
						
					}else{
						dialogUtil.WarningDialog(mActivity,result);
					}
					
				}
				
				@Override
				public void onError(String error) {
					Log.e("errorStr", error);
					CustomToast.showToast(LoginActivity.this, error);
				}
				
			},false);
		}
		
	}
    
    
     private void  requestThridLoginIn(String loginId){
    	 JSONObject parmsJson = new JSONObject();
    	 // Nothing is sent unless a WeChat or QQ click has set loginTypes first.
    	 if (!TextUtils.isEmpty(loginTypes)) {
    		 	parmsJson.put("third_account", loginId);
    		 	parmsJson.put("loginType",loginTypes );
    		 	parmsJson.put("deviceToken", "");
    		 	parmsJson.put("installationId",InstallId );
				
				HttpRequestUtils utils = new HttpServiceUtils();
				utils.loadingDataPost(this, "https://api.rental-shop.example/iOS/1.0/user/login/thirdParty", parmsJson, new OnLoadDataListener() {
					
					@Override
					public void onLoadCallBack(boolean flag, String result) {
						if (flag) {
							
							if (!TextUtils.isEmpty(result)) {
								 // The third-party flag is set for any non-empty success response,
								 // even when the details below turn out to be empty.
								 sp.setIsThridLogin(mActivity);
								JSONObject respondJson = JSONObject.parseObject(result);
								// An empty-string details value means no user record came back, so
								// the screen stays open and nothing is saved.
								if (!respondJson.get("details").equals("")) {
									JSONObject json = respondJson.getJSONObject("details");
									sp.saveLoginInfo(mActivity, json.toString());
									EventBus.getDefault().postSticky(new ShowMineEvent(json));
									finish();
								}
								
								
							}
						}else {
							// The failure text is compared exactly with the server's
							// unregistered-account message; only that case opens registration,
							// carrying loginTypes, and any other failure is shown as a toast.
							if (TextUtils.equals(result, "该账号未注册！")) {
								
								Bundle bd = new Bundle();
								bd.putString("loginTypes", loginTypes);
								goActivity(RegisterActivity.class, bd);
								finish();
							}else {
								toast(result);
							}
							
						}
					}
					
					@Override
					public void onError(String error) {
						toast(error);
					}
				}, false);
			}
     }
    
    
	// qq 登录后获取unionid
		public  void  requestToken(String access_token){
			  // The unionid=1 parameter asks the QQ service to include the unionid in its reply.
			  OkHttpUtils
		        .post()
		        .url("https://graph.qq.com/oauth2.0/me")
		        .addParams("access_token", access_token)
		        .addParams("unionid", "1")
		        .build()
		        .execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						toast("请求服务器失败!");
						
					}
					
					@Override
					public void onResponse(String response, int id) {
						
						// The reply is wrapped as a callback, e.g. callback(
						// {"client_id":"x","openid":"y","unionid":"z"} ); taking from the first
						// "{" up to, but not including, the last ")" leaves
						// {"client_id":"x","openid":"y","unionid":"z"} plus a space, which parses
						// as JSON.
						JSONObject json = JSONObject.parseObject(response.substring(response.indexOf("{"), response.lastIndexOf(")")));
						// The unionid is stored first and then used as the third-party account id
						// for the login request.
						sp.setQQUnionid(mActivity, json.getString("unionid"));
						
						
						requestThridLoginIn(json.getString("unionid"));
						
					}
				});
			  
		}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		   // The result of the WeChat or QQ authorization screen must be forwarded to UMShareAPI,
		   // or the callbacks set in responseOnclick never fire.
		   UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    
}
