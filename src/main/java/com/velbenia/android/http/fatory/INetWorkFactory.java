/*
 * Factory contract that hands out a NetWorkCall for issuing POST requests.
 */
package com.velbenia.android.http.fatory;

import com.velbenia.android.http.product.NetWorkCall;

/**
 * 定义创建产品的接口
 */
public interface INetWorkFactory {

    NetWorkCall createNetWorkCall();
}
