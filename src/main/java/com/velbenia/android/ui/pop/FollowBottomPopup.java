/*
 * Confirmation sheet. onCreatePopupView inflates pop_follow_bottom into popupView. The constructor
 * writes the title into that view and routes both buttons to onClick. The base class gets
 * pop_layout to animate and click_to_dismiss as the area whose tap closes the sheet. Because the
 * constructor reads popupView, onCreatePopupView must already have run when super(context)
 * returns.
 */
package com.velbenia.android.ui.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.velbenia.android.R;
import com.velbenia.android.base.BasePopupWindow;

/**
 * Bottom sheet that asks to confirm an action named by its title, e.g. "确认不再关注此探友".
 * Confirming reports type 0 to the listener; cancelling only closes the sheet.
 */
public class FollowBottomPopup extends BasePopupWindow implements View.OnClickListener {
    private View popupView;
    private onSlectdOnClickListener onSlectdOnClickListener;

    public interface onSlectdOnClickListener {
        void onSlectdOnClick(int type);
    }

    public void setOnPositiveClickListener(onSlectdOnClickListener listener) {
        this.onSlectdOnClickListener = listener;
    }

    public FollowBottomPopup(Activity context, String title) {
        super(context);
        ((TextView) popupView.findViewById(R.id.follow_pop_title)).setText(title);
        popupView.findViewById(R.id.follow_pop_enter).setOnClickListener(this);
        popupView.findViewById(R.id.follow_pop_cancle).setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.pop_follow_bottom, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.pop_layout);
    }

    @Override
    public void onClick(View v) {
        // Both buttons end in dismiss. Only the confirm button reports to the listener, only when
        // one is set, and the type it passes is 0.
        if (v.getId() == R.id.follow_pop_enter && onSlectdOnClickListener != null) {
            onSlectdOnClickListener.onSlectdOnClick(0);
        }
        dismiss();
    }
}
