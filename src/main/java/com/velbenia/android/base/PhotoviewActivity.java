/*
 * Shows the images of one share in a swipeable pager and lets a logged-in user post a comment on
 * that share. initViews binds the views, reads the share id from the launching intent and calls
 * requestData, which posts the token and share id; the response's details field becomes the URL
 * list behind a PagerAdapter of zoomable PhotoViews, and a page listener keeps a "current/total"
 * label in step. Tapping any photo goes through mHandler to close the screen, and the comment
 * button calls commitData, which closes the screen after a successful post.
 */
package com.velbenia.android.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoviewActivity extends BaseActivity {
	private EditText content;
	private TextView commit;
	private TextView recordTxtPager;
	private PromptDialogUtil dialogUtil;
	/**
	 * Filled from the "shareId" intent extra in initViews and sent with both requests.
	 */
	private String shareId = "";
	private String contentStr = "";
	/**
	 * An empty token makes responseOnclick treat the user as not logged in.
	 */
	private String token = "";
	/**
	 * Image URLs from the images response, read by the adapter and the page listener.
	 */
	private List<String> imgevies;
	private ViewPager mPager;
	private int pagerCount = -1;
	/**
	 * Page index shown before any swipe; 0 is displayed as page 1.
	 */
	private int startIndext = 0;
	private DataUtil util;
	private SharePreferenceUtil sp;

	@Override
	public int getLayoutId() {

		return R.layout.ac_photoview;
	}

	@Override
	public void initViews() {
		mPager = (ViewPager) findViewById(R.id.pager);
		content = (EditText) findViewById(R.id.content);
		commit = (TextView) findViewById(R.id.commit);
		recordTxtPager = (TextView) findViewById(R.id.record_txt_pager);
		// A 15 dp gap between pages, converted to pixels; at density 2.0 this is 30 px.
		int mPageMargin = (int) (15 * getResources().getDisplayMetrics().density);
		mPager.setPageMargin(mPageMargin);
		shareId = getIntent().getStringExtra("shareId");
		requestData();
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		// The token comes from shared preferences; requestData and commitData both send it.
		token = sp.getToken(mActivity);
	}

	private void requestData() {
		JSONObject parmsJson = new JSONObject();
		parmsJson.put("token", token);
		parmsJson.put("share_id", shareId);
		HttpRequestUtils utils = new HttpServiceUtils();
		utils.loadingDataPost(this, "https://api.photoshare.example/iOS/1.0/share/{id}/images", parmsJson, new OnLoadDataListener() {
			@Override
			public void onLoadCallBack(boolean flag, String result) {
				// A false flag means the call failed, and the result text is shown as a toast
				// instead.
				if (flag) {
					Log.e("DisplayImgeActivity", result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject renspondJson = JSONObject.parseObject(result);
						// The details field arrives as a string and DataUtil.stringToList turns it
						// into the URL list.
						imgevies = util.stringToList(renspondJson.getString("details"));
						// The counter is 1-based, so with 4 images the first page reads 1/4.
						recordTxtPager.setText(startIndext + 1 + "/" + imgevies.size());
						mPager.setAdapter(new PagerAdapter() {
							@Override
							public int getCount() {
								return imgevies.size();
							}

							@Override
							public boolean isViewFromObject(View view, Object object) {
								return view == object;
							}

							@Override
							public Object instantiateItem(ViewGroup container, final int position) {
								PhotoView photoView = new PhotoView(container.getContext());
								// A null or empty URL still yields a blank PhotoView, so page
								// positions stay aligned with the list.
								if (imgevies.get(position) != null && !imgevies.get(position).equals("")) {
									Glide.with(mActivity).load(imgevies.get(position)).crossFade()
											.error(R.mipmap.logo).into(photoView);
								}
								// The page view itself is returned as the key object, which is why
								// isViewFromObject compares by identity and destroyItem removes it
								// directly.
								container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
								photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
									@Override
									public void onViewTap(View view, float x, float y) {
										// Message 1 is the one code mHandler acts on to close the
										// screen.
										mHandler.sendEmptyMessage(1);
									}
								});
								return photoView;
							}

							@Override
							public void destroyItem(ViewGroup container, int position, Object object) {
								container.removeView((View) (object));
							}
						});
					}
					mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageSelected(int position) {
							// The position is 0-based: the third page of 5 shows 3/5.
							recordTxtPager.setText(position + 1 + "/" + imgevies.size());
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
				} else {
					toast(result);
				}
			}

			@Override
			public void onError(String errorStr) {
				toast(errorStr);
			}
		}, false);
	}

	@Override
	public void initWindows() {

	}

	@Override
	public void responseOnclick(View v) {
		// Without a token only the back button works; any other click opens the login screen.
		if (token.isEmpty()) {
			if (v.getId() == R.id.back) {
				finish();
			} else {
				goActivity(LoginActivity.class);
			}
		} else {
			switch (v.getId()) {
				case R.id.back:
					finish();
					break;
				case R.id.commit:
					contentStr = content.getText().toString().trim();
					// A comment that is empty or only whitespace returns here, so
					// super.responseOnclick is skipped for it.
					if (contentStr.isEmpty()) {
						toast("亲,您还没有输入评论");
						return;
					}
					commitData();
					break;
				default:
					break;
			}
			// The base class handling runs after the switch for every other click made with a
			// token.
			super.responseOnclick(v);
		}
	}

	// 点击图片后关闭页面并执行缩小动画
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				PhotoviewActivity.this.finish();
				overridePendingTransition(0, R.anim.photo_scale_center_small);
			}
		}
	};

	private void commitData() {
		JSONObject parmsJson = new JSONObject();
		parmsJson.put("token", token);
		parmsJson.put("share_id", shareId);
		// The nickname is read from preferences at the moment of sending.
		parmsJson.put("reply_nick_name", sp.getUserName(mActivity));
		parmsJson.put("comment", contentStr);
		HttpRequestUtils utils = new HttpServiceUtils();
		utils.loadingDataPost(mActivity, "https://api.photoshare.example/iOS/1.0/share/{id}/comment", parmsJson, new OnLoadDataListener() {
			@Override
			public void onLoadCallBack(boolean flag, String result) {
				// On success it confirms and closes the screen; a false flag here shows nothing.
				if (flag) {
					Log.e("DYNAMIC_COMMENT", result);
					dialogUtil.successDialog(mActivity, "评论成功");
					finish();
				}
			}

			@Override
			public void onError(String errorStr) {
				Log.e("DYNAMIC_COMMENT", errorStr);
				toast(errorStr);
			}
		}, false);
	}
}
