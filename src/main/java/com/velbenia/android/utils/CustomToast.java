package com.velbenia.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One static toast is reused across calls, so a new message replaces the one on screen instead of
 * queueing behind it.
 */
public class CustomToast {
	private static Toast mToasrt  = null;
	
	public static void showToast(Context context, String text){
		
		if (mToasrt == null){
			mToasrt  = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
		}else {
			mToasrt.setText(text);
			// Only the first toast uses the long duration; every later message is short.
			mToasrt.setDuration(Toast.LENGTH_SHORT);
		}
		mToasrt.show();
	}
	
	public void cancelToast(){
		if (mToasrt!=null)
			mToasrt.cancel();
	}
}
