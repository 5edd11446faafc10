/*
 * Shows a one-time dialog with a single confirm button that notifies the registered
 * OnPositiveClickListener and then closes the dialog. showDialog builds and sizes the window on
 * its first call only. The listener has to be set before the button is pressed.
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

public class TryoutDialog implements View.OnClickListener {

	private Activity context;
	private Dialog dialog;
	private TextView tryoutOkBtn;

	private OnPositiveClickListener onPositiveClickListener;

	public TryoutDialog(Activity context) {
		this.context = context;
	}

	public void showDialog(String titleMsg) {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.FullHeightDialog);
			dialog.setCancelable(true);
			View view = View.inflate(context, R.layout.dialog_tryout, null);
			tryoutOkBtn = (TextView) view.findViewById(R.id
			.tryout_ok_btn);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
							.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(view, params);
			// titleMsg is not displayed; a null or empty value leaves the button without a click
			// listener, so only cancelling closes the dialog.
			if (titleMsg != null && !titleMsg.equals("")) {
				tryoutOkBtn.setOnClickListener(this);
			}
			dialog.show();
			WindowManager windowManager = context.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// The width is the screen width minus 160 px, so 1080 px gives 920 px.
			lp.width = display.getWidth() - 160;
			dialog.getWindow().setAttributes(lp);
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tryout_ok_btn:
				onPositiveClickListener.onPositiveClick();
				break;
		}
		// Runs after the listener has returned, so the listener sees the dialog still open.
		dismiss();
	}

	/**
	 * 自定义监听器
	 *
	 * @param onPositiveClickListener
	 */
	public void setOnPositiveClickListener(OnPositiveClickListener
			onPositiveClickListener) {
		this.onPositiveClickListener = onPositiveClickListener;
	}


	public interface OnPositiveClickListener {
		public void onPositiveClick();
	}
}
