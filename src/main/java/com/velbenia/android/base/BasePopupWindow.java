package com.velbenia.android.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.velbenia.android.base.pop.BasePopup;

/**
 * Full-screen popup over an activity. The constructor builds the content (onCreatePopupView), so a
 * subclass may use its views right after super(..). showPopupWindow shows it and plays
 * initShowAnimation on initAnimaView; a tap on getClickToDismissView closes it.
 */
public abstract class BasePopupWindow implements BasePopup {
    protected Activity mContext;
    protected PopupWindow mPopupWindow;
    protected View mPopupView;
    protected View mAnimaView;
    protected Animation mShowAnimation;

    public BasePopupWindow(Activity context) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mAnimaView = initAnimaView();
        mShowAnimation = initShowAnimation();
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    public void showPopupWindow() {
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        if (mAnimaView != null && mShowAnimation != null) {
            mAnimaView.startAnimation(mShowAnimation);
        }
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A vertical move from fromY to toY pixels over durationMillis, holding its end position.
     */
    protected Animation getTranslateAnimation(int fromY, int toY, int durationMillis) {
        Animation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(durationMillis);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        return animation;
    }
}
