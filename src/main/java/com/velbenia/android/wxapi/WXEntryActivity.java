/*
 * Empty subclass that takes all of its WeChat callback handling from WXCallbackActivity.
 */
package com.velbenia.android.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
