package com.velbenia.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velbenia.android.R;

/**
 * A dialog built from a layout whose listed views report their clicks to one
 * BackToDialogListener. Callers dismiss it themselves from the listener.
 */
public class ActionDialog extends Dialog implements View.OnClickListener {

    private BackToDialogListener listener;

    /**
     * The last argument (1, 4, 5 or 6 at the call sites) is accepted as given; nothing in this
     * class depends on it.
     */
    public ActionDialog(Context context, int layoutRes, int[] clickIds, int mode) {
        super(context, R.style.dialog_style);
        setContentView(layoutRes);
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setListener(BackToDialogListener listener) {
        this.listener = listener;
    }

    public void setOnActionListener(BackToDialogListener listener) {
        this.listener = listener;
    }

    public void setBackToDialogListener(BackToDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback name is called, so a listener hears the click under whichever name it
     * overrides.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this, v);
            listener.onAction(this, v);
            listener.onDialogClick(this, v);
            listener.onDialogItemClick(this, v);
        }
    }

    public interface BackToDialogListener {
        default void onClick(ActionDialog dialog, View view) {
        }

        default void onAction(ActionDialog dialog, View view) {
        }

        default void onDialogClick(ActionDialog dialog, View view) {
        }

        default void onDialogItemClick(ActionDialog dialog, View view) {
        }
    }
}
