/*
 * Callback that returns either the authorization parameters string or an error message.
 */
package com.velbenia.android.interfaces;

/**
 * 芝麻授权回调接口
 *
 */
public interface AuthoRetrnInfoCallBack {

    void  userInfo(String authoParms);

    void errorInfo(String error);
}
