/*
 * Shows a confirmation dialog from dialog_confirm whose message and two button labels come from
 * the caller, and reuses one Dialog across calls. showDialog builds the dialog once, then shows
 * and resizes it each time. onClick routes the enter button to the listener's onPositiveClick and
 * the exit button to onCancleClick, then dismisses. The fields are package-private, so classes in
 * the same package can reach the views directly.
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

public class ConfirmDialogPup implements View.OnClickListener {
    Activity context;
    Dialog dialog;

    TextView msg_content;
    TextView btn_nagitive;
    TextView btn_positive;
    OnPositiveClickListener onPositiveClickListener;


    public ConfirmDialogPup(Activity context) {
        this.context = context;
    }
    /**
     * leftStr labels the exit button and rightStr labels the enter button. All three strings are
     * read only on the first call, when the dialog is built.
     */
    public void showDialog(String titleMsg,String leftStr,String rightStr) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.FullHeightDialog);
            dialog.setCancelable(true);
            View view = View.inflate(context, R.layout.dialog_confirm, null);
            msg_content = (TextView) view.findViewById(R.id.confirm_msg);
            btn_positive = (TextView) view.findViewById(R.id.confirm_txt_enter);
            btn_nagitive = (TextView) view.findViewById(R.id.confirm_txt_exit);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(view, params);

            // A null or empty titleMsg leaves the message text from the layout in place.
            if (titleMsg == null || titleMsg.equals("")) {

            } else {
                msg_content.setText(titleMsg);
            }
            btn_positive.setText(rightStr);
            btn_nagitive.setText(leftStr);
            btn_positive.setOnClickListener(this);
            btn_nagitive.setOnClickListener(this);
        }
        // The width is set after each show() as the display width minus 160 pixels, so a 720-pixel
        // display gives 560.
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
        if (v.getId() == R.id.confirm_txt_enter) {
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onPositiveClick();
            }
        } else if (v.getId() == R.id.confirm_txt_exit) {
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onCancleClick();
            }
        }
        // The dialog is dismissed after either button, whether or not a listener is set.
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
