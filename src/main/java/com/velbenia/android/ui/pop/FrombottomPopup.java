/*
 * Bottom sheet without a callback. onCreatePopupView inflates pop_from_bottom into popupView,
 * which the constructor then reads to make close_pop dismiss the sheet, so that inflation must
 * have happened within super(context). The base class gets pop_layout to animate and
 * click_to_dismiss as the area whose tap closes the sheet.
 */
package com.velbenia.android.ui.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.velbenia.android.R;
import com.velbenia.android.base.BasePopupWindow;

/**
 * The product page's explanation sheet: slides up from the bottom, closed by its button or a tap
 * above it.
 */
public class FrombottomPopup extends BasePopupWindow {
    private View popupView;

    public FrombottomPopup(Activity context) {
        super(context);
        popupView.findViewById(R.id.close_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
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
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.pop_from_bottom, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.pop_layout);
    }
}
