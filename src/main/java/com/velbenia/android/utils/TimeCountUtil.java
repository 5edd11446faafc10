/*
 * Drives a countdown on a verification-code Button: the caller builds it with a total duration and
 * tick interval and calls start(), after which CountDownTimer calls onTick at each interval and
 * onFinish at the end. Each tick blocks clicks and shows the remaining whole seconds, and the
 * finish restores the "发送验证码" label and clickability.
 */
package com.velbenia.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.velbenia.android.R;

@SuppressLint("NewApi")
public class TimeCountUtil extends CountDownTimer {
    private Button button;
    private Context context;
    private int mType=0;
    /**
     * type 0 shows the long "seconds to enter the code" text; any other value shows just the
     * number with an "s" suffix.
     */
    public TimeCountUtil(Context context, long millisInFuture, long countDownInterval, Button button,int type) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.context = context;
        mType=type;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setFocusable(false);
        button.setFocusableInTouchMode(false);
        button.setClickable(false);
        if (mType==0) {
            // Integer division truncates, so 59,999 ms remaining displays as 59.
            button.setText(millisUntilFinished / 1000 + "秒内填写验证码");
        }else {
            button.setText(millisUntilFinished / 1000 + "s");
        }
        button.setBackgroundColor(context.getResources().getColor(R.color.traslate));
        button.setTextColor(context.getResources().getColor(R.color.colorFront));
        Spannable span = new SpannableString(button.getText().toString());
        // Colors characters 0 to 2 white: for "59s" that is "59", but with one digit left, as in
        // "9秒内填写验证码", the span also covers the character after the number.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        button.setText(span);
    }
    @Override
    public void onFinish() {
        button.setText("发送验证码");
        button.setClickable(true);
        button.setFocusableInTouchMode(true);
        button.setClickable(true);
        button.setBackgroundColor(context.getResources().getColor(R.color.traslate));
        button.setTextColor(context.getResources().getColor(R.color.tab_select));
    }

}
