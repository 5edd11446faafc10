/*
 * Asks for tag text in a one-time dialog with confirm and cancel buttons and hands the trimmed
 * text to the registered OnPositiveClickListener. showDialog inflates and sizes the window on its
 * first call, and onClick handles both buttons and then closes the dialog. A listener must be set
 * before non-empty text is confirmed.
 */
package com.velbenia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velbenia.android.R;
import com.velbenia.android.utils.CustomToast;

public class TagDialog implements View.OnClickListener {

	private Activity context;
	private Dialog dialog;
	private TextView cancle;
	private TextView sure;
	private EditText content;
	/**
	 * Last trimmed input taken in onClick; it starts empty.
	 */
	private String sentStr="";

	private OnPositiveClickListener onPositiveClickListener;

	public TagDialog(Activity context) {
		this.context = context;
	}

	/**
	 * The title is never displayed: a null or empty titleMsg just leaves both buttons without a
	 * click listener. Only the first call builds the dialog.
	 */
	public void showDialog(String titleMsg) {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.FullHeightDialog);
			dialog.setCancelable(true);
			View view = View.inflate(context, R.layout.dialog_tag, null);
			cancle = (TextView) view.findViewById(R.id.cancle);
			sure = (TextView) view.findViewById(R.id.sure);
		    content = (EditText) view.findViewById(R.id.content);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
							.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(view, params);
			if (titleMsg != null && !titleMsg.equals("")) {
				cancle.setOnClickListener(this);
				sure.setOnClickListener(this);
			}
			dialog.show();
			WindowManager windowManager = context.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = display.getWidth() - 160;
			// The width is the screen width less 160 px, so 1440 px gives 1280 px.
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
			case R.id.sure:
				// Empty or blank text shows a toast instead of calling the listener; cancel
				// matches no case, and both paths end in dismiss.
				sentStr =  content.getText().toString().trim();
				if (!TextUtils.isEmpty(sentStr)) {
					onPositiveClickListener.onPositiveClick(sentStr);
				} else {
					CustomToast.showToast(context, "亲,您还没有输入标签");
				}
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
		public void onPositiveClick(String tags);
	}
}
