/*
 * Shows help questions grouped by type. After a login check, it loads a default type and lets
 * three text buttons switch the type, and each request replaces the whole list. initViews reads
 * the token and binds the buttons and title only when a token exists, so initialize must skip all
 * setup without one. initRecord posts the token and type, shows the type as the heading, and on
 * success rebuilds the list adapter from the reply's "details" array.
 */
package com.velbenia.android.ui.activity.tab4;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab4.HelpAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;

/**
 * 帮助中心
 */
public class HelpActivity extends BaseActivity {
	/**
	 * Bound only when a token exists; otherwise they stay null.
	 */
	private TextView btn1, btn2, btn3, typeTitle;
	private ListView mList;
	private String token;
	private Activity mActivity;
	private SharePreferenceUtil sp;
	private HelpAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.self_help;
	}

	@Override
	public void initViews() {
		mActivity = HelpActivity.this;
		mList = (ListView) findViewById(R.id.self_help_list);
		token = sp.getToken(this);
		// Without a token the login screen opens and btn1 to btn3 and typeTitle remain unbound.
		if (token == null) {
			goActivity(LoginActivity.class);
		} else {
			btn1 = (TextView) findViewById(R.id.self_help_type1);
			btn2 = (TextView) findViewById(R.id.self_help_type2);
			btn3 = (TextView) findViewById(R.id.self_help_type3);
			typeTitle = (TextView) findViewById(R.id.self_help_type_title);
		}
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		// Views are only bound when logged in
		if (token == null) {
			return;
		}
		// A fixed default type is requested first, so the list has content on entry.
		initRecord("常见问题");
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each button sends its own trimmed label, so the label text is what the server
				// receives as the type.
				String type = btn1.getText().toString().trim();
				initRecord(type);
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String type = btn2.getText().toString().trim();
				initRecord(type);
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String type = btn3.getText().toString().trim();
				initRecord(type);
			}
		});
	}

	@Override
	public void responseOnclick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
		super.responseOnclick(v);
	}

	@Override
	public void initWindows() {

	}

	/**
	 * Runs once on start and again on every button press. Each call sends a new request and, on
	 * success, replaces the adapter, so when replies arrive out of order the list shows whichever
	 * came last.
	 */
	public void initRecord(String type) {
		JSONObject parmsJson = new JSONObject();
		parmsJson.put("token", token);
		parmsJson.put("type", type);

		// The heading changes at once, before the reply arrives, and keeps the new type even if
		// the request fails.
		typeTitle.setText(type);
		HttpRequestUtils utils = new HttpServiceUtils();
		utils.loadingDataPost(mActivity,
				"https://api.app.example/iOS/1.0/help/question", parmsJson, new OnLoadDataListener() {

			@Override
			public void onLoadCallBack(boolean flag, String result) {
				if (flag) {
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject respondJson = JSONObject
									.parseObject(result);
							JSONArray respondJsonArray = respondJson
									.getJSONArray("details");
							// A reply without a "details" array keeps the previous list. Parse
							// errors are caught and only printed.
							if (respondJsonArray != null) {
								adapter = new HelpAdapter(mActivity,
										respondJsonArray);
								mList.setAdapter(adapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// On failure the message is logged and shown with CustomToast, and the list is
					// left as it was.
					Log.e("err", result);
					CustomToast.showToast(mActivity, result);
					return;
				}
			}

			@Override
			public void onError(String errorStr) {
				Log.e("err", errorStr);
				CustomToast.showToast(mActivity, errorStr);
			}
		}, false);
	}
}
