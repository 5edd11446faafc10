/*
 * Shows every image from all buckets returned by AlbumHelper in one grid and keeps the user's
 * picks in the shared static list Bimp.tempSelectBitmap, capped at PublicWay.num. The adapter gets
 * that same list so it can draw the checked state, and its toggle callback adds or removes items
 * here. A broadcast receiver registered in initialize refreshes the grid and is unregistered in
 * onDestroy, so those two calls must stay paired.
 */
package com.velbenia.android.ui.activity.tab2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab2.AblumAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.entity.ImageItem;
import com.velbenia.android.utils.photo.AlbumHelper;
import com.velbenia.android.utils.photo.Bimp;
import com.velbenia.android.utils.photo.ImageBucket;
import com.velbenia.android.utils.photo.PublicWay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择手机图片Activity
 * 
 */
public class AblumActivity extends BaseActivity {
	
	/**
	 * Flattened list of all bucket images; a grid position is an index into this list.
	 */
	private ArrayList<ImageItem> dataList;
	private Map<String, Integer> recordPosition;

	// 自定义控件
	private GridView disGrd; // 所有图片

	private AlbumHelper helper;
	public static List<ImageBucket> contentList;

	// 自定义适配器
	private AblumAdapter ablumAdapter;

	// 静态变量
	public static Bitmap bitmap;

	@Override
	public int getLayoutId() {
		return R.layout.ac_ablum;
	}

	@Override
	public void initViews() {
		disGrd = (GridView) findViewById(R.id.dis_grd);
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		// 把Activity放入暂存的list中，以便销毁
		PublicWay.activityList.add(this);
		mContext = this;
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		registerReceiver(broadcastReceiver, filter);
		recordPosition = new HashMap<String, Integer>();
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		contentList = helper.getImagesBucketList(false);
		Log.e("contentList",""+contentList);
		dataList = new ArrayList<ImageItem>();
		// Buckets are concatenated in order, so with buckets of 3 and 2 images, positions 0-2
		// belong to the first and 3-4 to the second.
		for (int i = 0; i < contentList.size(); i++) {
			dataList.addAll(contentList.get(i).imageList);
		}
		ablumAdapter = new AblumAdapter(AblumActivity.this,
				dataList, Bimp.tempSelectBitmap);
		disGrd.setAdapter(ablumAdapter);
		// 图片选中状态变化的回调
		ablumAdapter.setOnItemClickListener(new AblumAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(ToggleButton view, int position,
					boolean isChecked, Button chooseBt) {
				// At the cap the tap is always reverted on screen; if the tapped image was already
				// selected it is removed from the selection (so deselecting still works at the
				// cap), otherwise a toast warns. With a cap of 9 and 9 picked, tapping a picked
				// image drops the count to 8.
				if (Bimp.tempSelectBitmap.size() >= PublicWay.num) {
					view.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					if (removeOneData(dataList.get(position))) {
					} else {
						toast("超出可选图片张数");
						
					}
				} else {
					if (isChecked) {
						chooseBt.setVisibility(View.VISIBLE);
						Bimp.tempSelectBitmap.add(dataList
								.get(position));
					} else {
						Bimp.tempSelectBitmap
								.remove(dataList.get(position));
						chooseBt.setVisibility(View.GONE);
					}
					isShowOkBt();
				}
			}
		});
	}

	@Override
	public void initWindows() {}

	public void isShowOkBt() {
		if (Bimp.tempSelectBitmap.size() > 0) {
		}
	}

	/**
	 * Returns true only when the item was in the selection and has been removed.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		if (Bimp.tempSelectBitmap.contains(imageItem)) {
			Bimp.tempSelectBitmap.remove(imageItem);
			return true;
		}
		return false;
	}

	/**
	 * Any broadcast with the filter's action redraws the grid from the current shared selection.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ablumAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void responseOnclick(View v) {
		super.responseOnclick(v);
		Bundle bd;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.txt_right:
			int index;
			if (Bimp.tempSelectBitmap.size() == 1) {
				index = 0;
			} else {
				index = 0;
			}
			bd = new Bundle();
			bd.putInt("index", index);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initialize; leaving it out leaks the receiver past this
		// Activity.
		unregisterReceiver(broadcastReceiver);
	}
}
