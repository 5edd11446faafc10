/*
 * Counts down a fixed time and writes the remaining time, formatted by DateFormatUtils.getHours,
 * into a TextView on each tick. Type 0 shows the bare time, and any other type wraps it in a
 * prompt to pay within that time before the order is cancelled. When the time runs out, the
 * optional listener receives this timer. Counting starts only when the inherited start() is
 * called.
 */
package com.velbenia.android.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.velbenia.android.utils.DateFormatUtils;

public class TextViewTimeCountUtil extends CountDownTimer {
    private TextView tv;
    private OnCountdownEndListener mOnCountdownEndListener;
    private int mType = 0;

    /**
     * @param millisInFuture    总时长
     * @param countDownInterval 间隔时间
     */
    public TextViewTimeCountUtil(long millisInFuture, long countDownInterval, TextView tv, int type) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        mType = type;
    }


    public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
        mOnCountdownEndListener = onCountdownEndListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(mType==0){
            tv.setText(DateFormatUtils.getHours(millisUntilFinished));
        }else{
            tv.setText("请在"+DateFormatUtils.getHours(millisUntilFinished)+"内完成支付，超时订单自动取消。");
        }
    }

    @Override
    public void onFinish() {
        if (mOnCountdownEndListener != null) {
            mOnCountdownEndListener.onEnd(this);
        }
    }

    public interface OnCountdownEndListener {
        void onEnd(TextViewTimeCountUtil mTextViewTimeCountUtil);
    }

}
