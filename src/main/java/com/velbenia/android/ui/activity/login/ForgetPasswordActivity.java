/*
 * Drives the forgot-password flow: the user enters a phone number, asks for an SMS code, then
 * submits the code to be checked. requestCode validates the number, starts a countdown on the send
 * button and posts the SMS request. requestChekSmsCode validates again and posts the code check.
 * It reuses the phone number saved by requestCode, so a code must be requested first. On success
 * it passes that number to SetPasswordActivity and closes this screen.
 */
package com.velbenia.android.ui.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.TimeCountUtil;

public class ForgetPasswordActivity extends BaseActivity {
	private EditText loginForgetTelphone,loginForgetSmscde;
	private Button loginForgetSendCode,loginForgetContinue;
	private ImageView loginForgetClose;
	private TimeCountUtil util;
	/**
	 * telphoeStr is written only by requestCode and read by requestChekSmsCode, so editing the
	 * phone field after sending a code has no effect on the check.
	 */
	private String telphoeStr ="" ,sMscode = "";
	
    @Override
    public int getLayoutId() {
        return R.layout.ac_forget_password;
    }

    @Override
    public void initViews() {
    	loginForgetTelphone  = (EditText) findViewById(R.id.login_forget_telphone);
    	loginForgetSmscde  = (EditText) findViewById(R.id.login_forget_smscde);
    	loginForgetSendCode  = (Button) findViewById(R.id.login_forget_sendcode);
    	loginForgetContinue  = (Button) findViewById(R.id.login_forget_continue);
    	loginForgetClose = (ImageView) findViewById(R.id.login_forget_close);
    	
    	// 60000 ms in 1000 ms steps gives 60 ticks bound to the send button, so a code can be
    	// requested again only when the countdown ends or is stopped on failure.
    	util = new TimeCountUtil(this, 60000L, 1000L, loginForgetSendCode, 0);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {

    }

    @Override
    public void initWindows() {

    }
    
    @Override
    public void responseOnclick(View v) {
    	// Each case handles its own click, and every click is then passed on to the base class.
    	switch (v.getId()) {
		case R.id.login_forget_back:
			
			finish();
			break;
		case R.id.login_forget_sendcode:
			
			requestCode();
			break;
		case R.id.login_forget_continue:
			requestChekSmsCode();
			break;

		default:
			break;
		}
    	super.responseOnclick(v);
    }
    
    
    private void requestCode( ) {
    	telphoeStr = loginForgetTelphone.getText().toString().trim();
    	
    	// Only emptiness and a length of exactly 11 characters are checked, so "1380013800" (10
    	// digits) is rejected while any 11-character text passes.
    	if (TextUtils.isEmpty(telphoeStr)) {
			CustomToast.showToast(this, "亲,请填写您的手机号码");
			
		}else if( telphoeStr.length() != 11 ){
			
			CustomToast.showToast(this, "亲,您的手机号码位数不对");
			
		}else{
			
			// The countdown starts before the request is sent, so the button is locked while the
			// request is in flight; both failure callbacks below stop it again.
			util.start();
			JSONObject parmsJson = new JSONObject();
			// The token and third_account values are sent empty for this request.
			parmsJson.put("token", "");
			parmsJson.put("phone", telphoeStr);
			parmsJson.put("third_account", "");
			
			
			HttpRequestUtils utils = new HttpServiceUtils();
			utils.loadingDataPost(this, "https://api.rental-shop.example/iOS/1.0/user/SMScode", parmsJson, new OnLoadDataListener() {
				@Override
				public void onLoadCallBack(boolean flag, String result) {
					// A successful send is only logged; the user then types the received code and
					// taps continue.
					if (flag) {
						Log.e("result", result);
						
					}else{
						// On a server-side failure the countdown is stopped so the user can retry
						// right away, and the server's message is shown.
						util.onFinish();
						util.cancel();
						CustomToast.showToast(ForgetPasswordActivity.this, result);
					}
				}
				
				@Override
				public void onError(String error) {
					util.onFinish();
					util.cancel();
					CustomToast.showToast(ForgetPasswordActivity.this, error);
					
				}
			}, false);
		}
		
	}
    
    /**
     *  验证验证码
     */
    private void requestChekSmsCode( ) {
    	// Only the code is read from the screen here; the phone number comes from the last
    	// requestCode call.
    	sMscode =  loginForgetSmscde.getText().toString().trim();
    	
    	// If no code was ever requested, telphoeStr is still "" and this branch shows the
    	// empty-phone message.
    	if (TextUtils.isEmpty(telphoeStr)) {
			CustomToast.showToast(this, "亲,您的手机号不能为空");
		}else if( telphoeStr.length() != 11 ){
			
			CustomToast.showToast(this, "亲,您的手机号码位数不对");
			
		}else if (TextUtils.isEmpty(sMscode)) {
			CustomToast.showToast(this, "亲,您的验证码不能给为空");
			
		}else{
			JSONObject parmsJson = new JSONObject();
			parmsJson.put("user_code", sMscode);
			parmsJson.put("phone", telphoeStr);
			
			HttpRequestUtils utils = new HttpServiceUtils();
			utils.loadingDataPost(this, "https://api.rental-shop.example/iOS/1.0/user/CheckSMScode", parmsJson, new OnLoadDataListener() {
				@Override
				public void onLoadCallBack(boolean flag, String result) {
					if (flag) {
						Log.e("LOGIN_MESSG_TEST", result);
						// SetPasswordActivity receives the verified phone under the key "phone",
						// and this screen finishes so Back does not return to it.
						Bundle bd = new Bundle();
						bd.putString("phone",telphoeStr);
						goActivity(SetPasswordActivity.class, bd);
					
						
						finish();
					}else{
						CustomToast.showToast(ForgetPasswordActivity.this, result);
					}
				}
				
				@Override
				public void onError(String error) {
					CustomToast.showToast(ForgetPasswordActivity.this, error);
				}
			}, false);
		}
		
	}
}
