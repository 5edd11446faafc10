/*
 * Builds and shows a one-time dialog that pages through three fixed text cards in a ViewPager,
 * with a row of dot indicators and a confirm button. showDialog inflates everything on its first
 * call and hands the card views to VpPagerAdapter. It also registers the inner page listener,
 * which keeps the dots in step with the current page and shows the confirm button only on the last
 * card. A click on the confirm button runs the registered OnPositiveClickListener, if one is set,
 * and then closes the dialog.
 */
package com.velbenia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbenia.android.R;
import com.velbenia.android.adapter.guide.VpPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PushDialog implements View.OnClickListener {

	private Activity context;
	private Dialog dialog;
	private TextView pushTitle;
	private TextView pushOkBtn;
	private LinearLayout containerPoint;
	private ViewPager mPager;
	/**
	 * Card views in page order, filled once by showDialog; its size of three decides which page
	 * counts as last in onPageSelected.
	 */
	private List<View> mViews;

	private OnPositiveClickListener onPositiveClickListener;

	public PushDialog(Activity context) {
		this.context = context;
		mViews = new ArrayList<>();
	}

	/**
	 * Builds and shows the dialog only while dialog is null; dismiss never clears that field, so
	 * later calls do nothing, even after the dialog was closed.
	 */
	public void showDialog(String titleMsg) {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.FullHeightDialog);
			dialog.setCancelable(true);
			View view = View.inflate(context, R.layout.dialog_push_layout, null);
			pushTitle = (TextView) view.findViewById(R.id.push_title);
			pushOkBtn = (TextView) view.findViewById(R.id.push_ok_btn);
			mPager = (ViewPager) view.findViewById(R.id.pagers);
			containerPoint = (LinearLayout) view.findViewById(R.id
					.container_point);
			// Each pass builds one card and one matching dot, so child i of containerPoint belongs
			// to page i; onPageSelected relies on this index match.
			for (int i = 0; i < 3; i++) {
				View childView = LayoutInflater.from(context).inflate(R.layout
						.push_child_layout, null);
				TextView pushTitle2 = (TextView) childView.findViewById(R.id
						.push_title2);
				TextView pushIntro = (TextView) childView.findViewById(R.id
						.push_intro);
				ImageView ImageChek = new ImageView(context);
				ImageChek.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				LinearLayout.LayoutParams imgeChekParams = new LinearLayout
						.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				imgeChekParams.setMargins(10, 0, 10, 0);
				ImageChek.setLayoutParams(imgeChekParams);
				// Only the first dot starts selected, matching the page set by setCurrentItem(0)
				// below.
				if (i == 0) {
					ImageChek.setImageResource(R.drawable
							.shape_bg_indicator_point_select);
					pushTitle2.setText("描述相符");
					pushIntro.setText("对产品简介、视频描述的相符程度的评分");
				} else if (i == 1) {
					pushTitle2.setText("外观评价");
					pushIntro.setText("对产品的大小，外在结构，颜色图案，造型等方面的描述评分");
					ImageChek.setImageResource(R.drawable
							.shape_bg_indicator_point_nomal);
				} else if (i == 2) {
					pushTitle2.setText("实用性评价");
					pushIntro.setText("对产品的功能、便利、设计等方面的描述评分");
					ImageChek.setImageResource(R.drawable
							.shape_bg_indicator_point_nomal);
				}
				mViews.add(childView);
				containerPoint.addView(ImageChek);
			}

			VpPagerAdapter mAdapter = new VpPagerAdapter(context, mViews);
			mPager.setAdapter(mAdapter);
			mPager.setCurrentItem(0);
			// The listener is added after setCurrentItem(0), so it never fires for the first page
			// and the confirm button starts with the visibility given in the layout.
			mPager.addOnPageChangeListener(new OnPagerChangesListener());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
							.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(view, params);
			// With a null or empty title, the title text stays as in the layout and the confirm
			// button gets no click listener.
			if (titleMsg != null && !titleMsg.equals("")) {
				pushTitle.setText(titleMsg);
				pushOkBtn.setOnClickListener(this);
			}
			dialog.show();
			WindowManager windowManager = context.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// The window is the screen width minus 160 px, so 1080 px gives 920 px; it is set
			// after the dialog has been shown.
			lp.width = display.getWidth() - 160;
			dialog.getWindow().setAttributes(lp);
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.push_ok_btn:
				if (onPositiveClickListener != null)
					onPositiveClickListener.onPositiveClick();
				break;
		}
		dismiss();
	}

	/**
	 * 自定义监听器
	 *
	 * @param onPositiveClickListener
	 */
	public void setOnPositiveClickListener(OnPositiveClickListener
			onPositiveClickListener) {
		this.onPositiveClickListener = onPositiveClickListener;
	}

	class OnPagerChangesListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int
				positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The button is visible only on the last page: with three cards, position 2 shows it
			// and positions 0 or 1 hide it.
			if (position == mViews.size() - 1 && pushOkBtn.getVisibility() == View.INVISIBLE) {
				pushOkBtn.setVisibility(View.VISIBLE);
			} else if (position != mViews.size() - 1 && pushOkBtn.getVisibility()
					== View.VISIBLE) {
				pushOkBtn.setVisibility(View.INVISIBLE);
			}

			// Repaints every dot so that only the one at the selected position uses the selected
			// drawable.
			for (int i = 0; i < containerPoint.getChildCount(); i++) {
				ImageView view = (ImageView) containerPoint.getChildAt(i);
				if (position == i) {
					view.setImageResource(R.drawable
							.shape_bg_indicator_point_select);
				} else {
					view.setImageResource(R.drawable
							.shape_bg_indicator_point_nomal);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	public interface OnPositiveClickListener {
		public void onPositiveClick();
	}
}
