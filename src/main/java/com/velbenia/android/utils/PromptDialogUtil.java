/*
 * Shows a success or warning dialog with the given text, then closes it automatically one second
 * later.
 */
package com.velbenia.android.utils;

import android.content.Context;
import android.os.Handler;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 成功/Warning  提示框
 */
public class PromptDialogUtil {
	
	public static void successDialog(Context mContext,String contentStr){
		SweetAlertDialog mDialog = new SweetAlertDialog(mContext,SweetAlertDialog.SUCCESS_TYPE);
		mDialog.setContentText(contentStr)
		.setCancles(true)
		.setCanceledOnTouchOutsides(true)
		.show();
		sautomaticDisappear(mDialog);
	}
	
	public static void WarningDialog(Context mContext,String contentStr){
		SweetAlertDialog mDialog = new SweetAlertDialog(mContext,SweetAlertDialog.WARNING_TYPE);
		mDialog.setContentText(contentStr)
		.setCancles(true)
		.setCanceledOnTouchOutsides(true)
		.show();
		sautomaticDisappear(mDialog);
	}
	
	/*
	 * 1秒后自动关闭对话框
	 */
	public static void sautomaticDisappear(final SweetAlertDialog mDialog) {
		// A Handler created without arguments uses the calling thread's Looper. This method must
		// therefore run on a thread that has one, normally the main thread.
		new Handler().postDelayed(new Runnable(){
		    public void run() {
		    	try {
		    		// Dialogs that were already closed before the delay ends are skipped.
		    		if (mDialog.isShowing()) {
		    			mDialog.dismiss();
		    		}
		    	} catch (IllegalArgumentException e) {
		    		// window already detached from its Activity
		    	}
		    }
		}, 1000);
	}

}
