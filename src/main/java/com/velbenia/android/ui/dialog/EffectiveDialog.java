/*
 * Shows a one-button dialog from dialog_effective and reports the button tap to an
 * OnPositiveClickListener before dismissing. showDialog creates the Dialog once, then on each call
 * shows it and sets its window width from the display.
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

/**
 * Single-button dialog. It is built on the first showDialog() call and shown on every call.
 */
public class EffectiveDialog implements View.OnClickListener {
    private Activity context;
    private Dialog dialog;

    private TextView effectiveBtn;
    private OnPositiveClickListener onPositiveClickListener;


    public EffectiveDialog(Activity context) {
        this.context = context;
    }
    public void showDialog(String titleMsg) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.FullHeightDialog);
            dialog.setCancelable(true);
            View view = View.inflate(context, R.layout.dialog_effective, null);
            effectiveBtn =(TextView)view.findViewById(R.id.effective_btn);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(view, params);

            // titleMsg is used only as a switch. The button gets its click listener only when the
            // first call passes a non-empty string, so with null or empty the button tap is not
            // routed to onClick.
            if (titleMsg == null || titleMsg.equals("") ) {
            } else {
                effectiveBtn.setOnClickListener(this);
            }
        }
        dialog.show();
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The width is the display width minus 160 pixels, so 1080 becomes 920.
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
        // Any other id falls through to default and still reaches dismiss().
        switch(v.getId()){
            case R.id.effective_btn:
                onPositiveClickListener.onPositiveClick();
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * onClick calls the listener stored here when effective_btn is tapped.
     */
    public void setOnPositiveClickListener(
            OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }
}
