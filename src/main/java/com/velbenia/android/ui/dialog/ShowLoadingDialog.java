/*
 * Wraps one loading dialog that the constructor creates up front, so showorhideDialog can show or
 * dismiss it repeatedly on the same Activity.
 */
package com.velbenia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velbenia.android.R;

/**
 * 自定义加载对话框
 */
public class ShowLoadingDialog {

	private Dialog loadingDialog;

	public ShowLoadingDialog(Activity mActivity) {
		loadingDialog = new Dialog
				(mActivity, R.style.LoadindDialog);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setCancelable(true);
		// Back may cancel it, but a touch outside leaves it open.
		loadingDialog.setCanceledOnTouchOutside(false);
		View convertView = View.inflate(mActivity,
				R.layout.common_loading_dialog, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
						.LayoutParams.WRAP_CONTENT);
		// The content view keeps its own wrapped size instead of being stretched.
		loadingDialog.setContentView(convertView, params);

	}

	public void showorhideDialog(boolean iShow) {

		if (iShow) {
			loadingDialog.show();
		} else {
			loadingDialog.dismiss();
		}
	}
}
