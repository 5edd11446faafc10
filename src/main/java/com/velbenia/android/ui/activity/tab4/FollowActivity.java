/*
 * Shows a pull-to-refresh list of the accounts that the follows endpoint returns for the user
 * whose id arrives in the "uuid" intent extra, paging through them with a cursor the server
 * supplies. initViews binds the views and reads the token and uuid. initialize relies on mList
 * already being bound: it loads the first page, then wires pull-down to restart from the first
 * page and pull-up to fetch the next one. requestData builds each request from the shared fields
 * pageId, token and uuid, and its callback advances pageId, sets more and fills the adapter.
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

public class FollowActivity extends BaseActivity {
	private Activity mActivity;
	private TextView none;
	private PullToRefreshListView mList;
	private FollowAdapter adapter;
	private SharePreferenceUtil sp;
	/**
	 * Paging cursor sent as "start". The value "-1" marks a first-page request; after each
	 * non-empty reply it holds the "start" value the server returned.
	 */
	private String pageId = "-1";
	private String token;
	private String uuid;
	/**
	 * Copied from the reply's "more" flag; while false, pull-up shows a message instead of sending
	 * a request.
	 */
	private Boolean more = true;
	/**
	 * Rows loaded so far: the first page's array, with each later page appended to it.
	 */
	private JSONArray addArray;

	@Override
	public int getLayoutId() {
		return R.layout.self_follow;
	}

	@Override
	public void initViews() {
		mActivity = FollowActivity.this;
		mList = (PullToRefreshListView) findViewById(R.id.self_follow_list);
		none = (TextView) findViewById(R.id.none);
		token = sp.getToken(mActivity);
		uuid = getIntent().getStringExtra("uuid");
		// If either value is missing, the login screen is opened; this activity itself keeps
		// running.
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
				// Resetting the cursor to "-1" makes the callback treat the reply as a first page
				// and build a fresh adapter.
				pageId = "-1";
				more = true;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (more)
					requestData();
				else {
					// No request is made here, so this path stops the refresh indicator itself,
					// half a second later, and shows a short message.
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
		// The back button finishes the activity, and every click, back included, is then passed on
		// to the base class.
		super.responseOnclick(v);
	}

	@Override
	public void initWindows() {

	}

	/**
	 * Requests pages of 11 rows starting at pageId. The reply is read as details.details for the
	 * rows and as result.start and result.more for the paging state.
	 */
	private void requestData() {
		JSONObject parmsJson = new JSONObject();
		parmsJson.put("token", token);
		parmsJson.put("uuid", uuid);
		parmsJson.put("size", "11");
		parmsJson.put("start", pageId);

		HttpRequestUtils utils = new HttpServiceUtils();
		utils.loadingDataPost(mActivity,
				"https://api.app.example/iOS/1.0/user/follows", parmsJson,
				new OnLoadDataListener() {

					@Override
					public void onLoadCallBack(boolean flag, String result) {
						if (flag) {
							if (!TextUtils.isEmpty(result)) {
								Log.e("sanUserFrg", result);
								// The refresh indicator is stopped before parsing, so it ends even
								// if parsing throws.
								mList.onRefreshComplete();
								JSONObject respondJson = JSONObject
										.parseObject(result);
								JSONObject json = respondJson
										.getJSONObject("details");
								JSONObject pageJson = respondJson
										.getJSONObject("result");

								JSONArray toArray = json
										.getJSONArray("details");

								// On a first page with zero rows, the empty-state view replaces
								// the list and the method returns before more or the adapter are
								// touched. With rows, a new adapter replaces any old one, so a
								// pull-down discards earlier pages.
								if (pageId.equals("-1")) {
									if (toArray.size() == 0) {
										none.setVisibility(View.VISIBLE);
										mList.setVisibility(View.GONE);
										return;
									} else {
										pageId = pageJson.getString("start");
										addArray = toArray;
										Log.e("dasansan","Activity222addArray+"+toArray);
										adapter = new FollowAdapter(mActivity,
												toArray);
										mList.setAdapter(adapter);
									}
								} else {
									pageId = pageJson.getString("start");
									// Later pages are appended to addArray, but only the new
									// page's rows are handed to updateData.
									addArray.addAll(toArray);
									Log.e("dasansan","Acitivty222+"+toArray);
									adapter.updateData(toArray);
								}
								// Example: a reply with result {"start":"X","more":true} makes the
								// next pull-up send start X. With more false, no further requests
								// go out until a pull-down.
								if (!pageJson.getBoolean("more")) {
									more = false;
								} else {
									more = true;
								}
								mList.setAdapter(adapter);
							}
						} else {
							// On failure the result text is shown as a toast. pageId and more stay
							// unchanged, so the same page can be asked for again.
							mList.onRefreshComplete();
							toast(result);
						}
					}

					@Override
					public void onError(String errorStr) {
						mList.onRefreshComplete();
						toast(errorStr);
					}
				}, false);
	}
}
