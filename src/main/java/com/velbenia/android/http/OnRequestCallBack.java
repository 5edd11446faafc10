/*
 * Low-level HTTP result callback that HttpServiceUtils receives from a NetWorkCall.
 */
package com.velbenia.android.http;

/**
 * 实现okhttp的请求回调
 */
public interface OnRequestCallBack {

     void onResponse(boolean isState,String responseStr);

     void onError(String errorStr);

}
