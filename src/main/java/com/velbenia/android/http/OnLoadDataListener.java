package com.velbenia.android.http;

/**
 * 请求数据的异步回调接口
 */
public  interface OnLoadDataListener {
    /**
     * 请求数据回调接口
     * @param msg
     */
      void onLoadCallBack(boolean flags,String msg);
    /**
     * 请求错误回调接口
     */
      void onError(String error);
}
