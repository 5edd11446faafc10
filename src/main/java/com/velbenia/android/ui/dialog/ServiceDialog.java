/*
 * Shows a one-time dialog with a title and two buttons: the bind button notifies the registered
 * OnPositiveClickListener, and both buttons close the dialog. showDialog builds and sizes the
 * window on its first call only. The listener must be set before the bind button is pressed.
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

public class ServiceDialog implements View.OnClickListener {

	private Activity context;
	private Dialog dialog;
	private TextView textLater;
	private TextView bindCreditBtn;
	private TextView Mtitle ;

	private OnPositiveClickListener onPositiveClickListener;

	public ServiceDialog(Activity context) {
		this.context = context;
	}

	public void showDialog(String titleMsg) {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.FullHeightDialog);
			dialog.setCancelable(true);
			View view = View.inflate(context, R.layout.dialog_service, null);
			textLater = (TextView) view.findViewById(R.id.text_later);
			bindCreditBtn = (TextView) view.findViewById(R.id.bind_credit_btn);
			Mtitle = (TextView) view.findViewById(R.id.title);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
							.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(view, params);
			// Only a non-empty title is written and turns on the buttons; otherwise the layout's
			// title stays and neither button responds to clicks.
			if (titleMsg != null && !titleMsg.equals("")) {
				Mtitle.setText(titleMsg);
				bindCreditBtn.setOnClickListener(this);
				textLater.setOnClickListener(this);
			}
			dialog.show();
			WindowManager windowManager = context.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// The width is the screen width minus 160 px, so 1080 px gives 920 px; it is applied
			// after show().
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
		// The later button matches no case and goes straight to dismiss.
		switch (v.getId()) {
			case R.id.bind_credit_btn:
				onPositiveClickListener.onPositiveClick();
				break;
		}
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
