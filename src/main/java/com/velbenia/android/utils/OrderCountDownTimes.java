/*
 * Shows a payment deadline in a TextView, rewriting the remaining time on each tick and switching
 * to a cancelled notice when time runs out. The text style is reapplied on every tick. The finish
 * handler passes the timer itself to an optional listener, so one callback can tell several timers
 * apart.
 */
package com.velbenia.android.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.TextView;

import com.velbenia.android.R;

import org.apache.commons.lang.time.DurationFormatUtils;

public class OrderCountDownTimes extends CountDownTimer{
	
	private Context mContext;
	private TextView mTextview;
	private String startStr = "";
	private String endStr = "";
	private SharePreferenceUtil sp;
	private notifyToStartActivityListner activityListner;
	/**
	 * The pattern has no hour field, so DurationFormatUtils folds hours into minutes: 905000 ms
	 * formats as "15分05秒", and 3900000 ms as "65分00秒".
	 */
	private String TimePattern = "mm分ss秒";
	private String setStr = "";
	
	/**
     * @param millisInFuture
     *            倒计时总时间（如60S，120s等）
     * @param countDownInterval
     *            渐变时间（每次倒计1s）
     */
	public OrderCountDownTimes(Context ctx,long millisInFuture, long countDownInterval,TextView toTextview) {
		super(millisInFuture,countDownInterval);
		mContext = ctx;
		mTextview = toTextview;
	}
	
	public void setNotifyToActivityListner(notifyToStartActivityListner listner){
		this.activityListner = listner;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onTick(long millisUntilFinished) {
		setStr = DurationFormatUtils.formatDuration(millisUntilFinished,TimePattern);
		mTextview.setBackgroundColor(mContext.getResources().getColor(R.color.traslate));
		mTextview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		mTextview.setTextSize(14F);
		mTextview.setTextColor(mContext.getResources().getColor(R.color.white));
        mTextview.setText("请在"+ setStr +"内完成支付，超时订单自动取消。");
		
	}


	@Override
	public void onFinish() {
		mTextview.setGravity(Gravity.CENTER);
		mTextview.setPadding(0, 0, 15, 0);
		mTextview.setText("订单已取消");
		if(activityListner!=null)
			activityListner.eType(this);
		
	}
	
	public interface notifyToStartActivityListner{
		public void eType(OrderCountDownTimes timer);
	}

}
