/*
 * Builds the OkHttp-backed NetWorkCall; HttpServiceUtils creates a fresh factory and a fresh call
 * for every request.
 */
package com.velbenia.android.http.fatory;

import com.velbenia.android.http.product.NetWorkCall;
import com.velbenia.android.http.product.OKNetworkCall;

/**
 * 创建网络请求方式的子类okhttp
 */
//作用 生产一个具体的产品对象，由外界可直接调用该产品中的方法
public  class OKNetWorkFactory implements INetWorkFactory{

    @Override
    public NetWorkCall createNetWorkCall() {
        NetWorkCall netWorkCall = new OKNetworkCall();
        return netWorkCall;
    }

}
