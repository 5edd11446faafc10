/*
 * Shows a pull-to-refresh list of the accounts that the followers endpoint returns for the user in
 * the "uuid" intent extra, paged by a server cursor. initViews reads the token and uuid and binds
 * the views; initialize then needs mList, loads the first page and hooks up the pull gestures.
 * Pull-down resets the shared pageId and more fields and reloads. Pull-up calls requestData again
 * while more is true, and its callback stores the next cursor and refreshes the adapter.
 */
package com.velbenia.android.ui.activity.tab4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab4.FollowAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.utils.SharePreferenceUtil;

public class FollowerActivity extends BaseActivity {
	private Activity mActivity;
	private TextView none;
	private PullToRefreshListView mList;
	private FollowAdapter adapter;
	private SharePreferenceUtil sp;
	/**
	 * Cursor sent as "start"; "-1" means a first-page request, and later values come from the
	 * reply's result.start.
	 */
	private String pageId = "-1";
	private String token;
	private String uuid;
	/**
	 * Mirrors the last reply's "more" flag and gates pull-up requests.
	 */
	private Boolean more = true;
	/**
	 * Every row received since the last first-page load.
	 */
	private JSONArray addArray;

	@Override
	public int getLayoutId() {
		return R.layout.self_follower;
	}

	@Override
	public void initViews() {
		mActivity = FollowerActivity.this;
		mList = (PullToRefreshListView) findViewById(R.id.self_follower_list);
		none = (TextView) findViewById(R.id.none);
		token = sp.getToken(mActivity);
		uuid = getIntent().getStringExtra("uuid");
		// A missing token or uuid opens the login screen without closing this one.
		if (token == null || uuid == null) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		requestData();
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Back at "-1", the next reply rebuilds the adapter instead of appending.
				pageId = "-1";
				more = true;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (more)
					requestData();
				else {
					// With nothing more to fetch, the indicator is stopped and a message is shown
					// after a 500 ms delay.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mList.onRefreshComplete();
							Toast.makeText(mActivity, "暂无最新数据",
									Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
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
		// Back finishes the activity; all clicks still reach the base class handler.
		super.responseOnclick(v);
	}

	@Override
	public void initWindows() {

	}

	/**
	 * Asks for 20 rows per page from pageId. Rows come from details.details, and the cursor and
	 * more flag come from the "result" object.
	 */
	private void requestData() {
		JSONObject parmsJson = new JSONObject();
		parmsJson.put("token", token);
		parmsJson.put("uuid", uuid);
		parmsJson.put("size", "20");
		parmsJson.put("start", pageId);

		HttpRequestUtils utils = new HttpServiceUtils();
		utils.loadingDataPost(mActivity,
				"https://api.app.example/iOS/1.0/user/followers", parmsJson,
				new OnLoadDataListener() {

					@Override
					public void onLoadCallBack(boolean flag, String result) {
						if (flag) {
							if (!TextUtils.isEmpty(result)) {
								Log.e("sanUserFrg", result);
								// The indicator is cleared before the reply is parsed.
								mList.onRefreshComplete();
								JSONObject respondJson = JSONObject
										.parseObject(result);
								JSONObject json = respondJson
										.getJSONObject("details");
								JSONObject pageJson = respondJson
										.getJSONObject("result");

								JSONArray toArray = json
										.getJSONArray("details");
								
								// A first reply with no rows swaps the list for the empty-state
								// view and returns early, leaving more and the adapter as they
								// were. Otherwise a new adapter is built from the rows.
								if (pageId.equals("-1")) {
									if (toArray.size() == 0) {
										none.setVisibility(View.VISIBLE);
										mList.setVisibility(View.GONE);
										return;
									} else {
										pageId = pageJson.getString("start");
										addArray = toArray;
										adapter = new FollowAdapter(mActivity,
												toArray);
										mList.setAdapter(adapter);
									}
								} else {
									pageId = pageJson.getString("start");
									// Here the whole accumulated addArray, not just the new page,
									// is passed to updateData.
									addArray.addAll(toArray);
									Log.e("addArray", ""+addArray);
									adapter.updateData(addArray);
								}

								// For example, result {"start":"Y","more":false} stores Y, but
								// pull-up then stops requesting until a pull-down.
								if (!pageJson.getBoolean("more")) {
									more = false;
								} else {
									more = true;
								}
								mList.setAdapter(adapter);
							}
						} else {
								// Failure leaves the paging state untouched and shows the result
								// text.
								mList.onRefreshComplete();
								toast(result);
						}
					}

					@SuppressWarnings("null")
					@Override
					public void onError(String errorStr) {
						mList.onRefreshComplete();
						toast(errorStr);
					}
				}, false);
	}
}
