/*
 * Wraps a two-button Android dialog that has a title and a message. showDialog builds the Dialog
 * from dialog_cancle_order on its first call, then shows it and narrows its window on every call.
 * Button taps go through onClick, which forwards them to the registered OnPositiveClickListener
 * and then dismisses. The listener must be set through setOnPositiveClickListener before a tap for
 * either callback to fire.
 */
package com.velbenia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.velbenia.android.R;

public class CancleOrderDialog implements View.OnClickListener {
    private Activity context;
    private Dialog dialog;

    private TextView title;
    private TextView msg_content;
    private TextView btn_nagitive;
    private TextView btn_positive;
    private OnPositiveClickListener onPositiveClickListener;


    public CancleOrderDialog(Activity context) {
        this.context = context;
    }
    /**
     * Only the first call inflates the views and sets the texts and listeners. Later calls reuse
     * the same dialog, so their titleMsg and conetnt arguments have no effect.
     */
    public void showDialog(String titleMsg, String conetnt) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.FullHeightDialog);
            dialog.setCancelable(true);
            View view = View.inflate(context, R.layout.dialog_cancle_order, null);
            title = (TextView)view.findViewById(R.id.title);
            msg_content =(TextView) view.findViewById(R.id.content);
            btn_positive =(TextView)view.findViewById(R.id.confirm_txt_enter);
            btn_nagitive =(TextView) view.findViewById(R.id.confirm_txt_exit);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(view, params);

            // The title is set only when both strings are non-empty. The message below is set in
            // every case, even when it is null or empty.
            if (titleMsg == null || titleMsg.equals("") || conetnt == null || conetnt.equals("")) {
            } else {
                title.setText(titleMsg);
            }
            msg_content.setText(conetnt);
            btn_positive.setOnClickListener(this);
            btn_nagitive.setOnClickListener(this);
        }
        // The width is applied after show(), on every call, as the display width minus 160 pixels.
        // A 1080-pixel-wide display gives 920.
        dialog.show();
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() - 160);
        dialog.getWindow().setAttributes(p);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The two buttons are told apart by view id. A null listener just skips the callback.
        if (v.getId() == R.id.confirm_txt_enter) {
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onPositiveClick();
            }
        } else if (v.getId() == R.id.confirm_txt_exit) {
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onCancleClick();
            }
        }
        // The dialog is dismissed for either button, after any callback returns.
        dismiss();
    }

    public void setOnPositiveClickListener(
            OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
        void onCancleClick();
    }
}
