/*
 * Counts down on a button, showing the remaining whole seconds followed by startStr and blocking
 * clicks while it runs. When time runs out, an optional listener is first told 0. Then the stored
 * type ID and product ID are read: if both are empty, the button gets endStr and becomes clickable
 * again. Otherwise both IDs are passed to ProductDeatilsActivity and the current screen is
 * finished, so the context must then be an Activity.
 */
package com.velbenia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.velbenia.android.R;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;

public class CounTimeUtils extends CountDownTimer{

	private Context mContext;
	private Button mButton;
	private String startStr = "";
	private String endStr = "";
	private SharePreferenceUtil sp;
	private notifyToStartActivityListner activityListner;
	
	/**
     * @param millisInFuture
     *            倒计时总时间（如60S，120s等）
     * @param countDownInterval
     *            渐变时间（每次倒计1s）
     */
	public CounTimeUtils(Context ctx,long millisInFuture, long countDownInterval,String toStartStr,String toEndStr,Button mbutton) {
		super(millisInFuture,countDownInterval);
		mContext = ctx;
		mButton = mbutton;
		startStr = toStartStr;
		endStr = toEndStr;
	}
	
	public void setNotifyToActivityListner(notifyToStartActivityListner listner){
		this.activityListner = listner;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setFocusable(false);
		mButton.setFocusableInTouchMode(false);
		mButton.setClickable(false);
		// Integer division drops the fraction, so 45999 ms left shows as 45 followed by startStr.
		mButton.setText(millisUntilFinished / 1000 + startStr);
		mButton.setBackgroundColor(mContext.getResources().getColor(R.color.traslate));
		mButton.setTextColor(mContext.getResources().getColor(R.color.defaultFornt));

        // Only the first two characters get the highlight colour. With 45 seconds left that is
        // "45"; below 10 seconds it is the single digit plus the first character of startStr.
        Spannable span = new SpannableString(mButton.getText().toString());
        span.setSpan(new ForegroundColorSpan(mButton.getResources().getColor(R.color.mine_head)), 0,
                2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mButton.setText(span);
		
	}


	@Override
	public void onFinish() {
		// The listener runs before the branch below, so it is called even when the activity is
		// then finished.
		if (activityListner!=null)
			activityListner.eType(0);
		
		if(TextUtils.isEmpty(sp.getTypeId(mContext))&&TextUtils.isEmpty(sp.getProductId(mContext))){
			mButton.setText(endStr);
			mButton.setClickable(true); 
			mButton.setFocusableInTouchMode(true);
			mButton.setClickable(true);
			mButton.setBackgroundColor(mContext.getResources().getColor(R.color.traslate));
			mButton.setTextColor(mContext.getResources().getColor(R.color.defaultFornt));
		}else{
			Bundle bd = new Bundle();
			bd.putString("type_id", sp.getTypeId(mContext));
			bd.putString("product_id", sp.getProductId(mContext));
			
			Intent intent = new Intent(mContext, ProductDeatilsActivity.class);
			intent.putExtras(bd);
			mContext.startActivity(intent);
			((Activity)mContext).finish();//销毁页面
			
		}
	}
	
	public interface notifyToStartActivityListner{
		public void eType(int worker);
	}

}
