/*
 * Empty subclass; all behaviour is inherited from the Umeng library's WBShareCallBackActivity.
 */
package com.velbenia.android;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
