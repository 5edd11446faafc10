/* Stand-in for Umeng Push's UTrack (see PushAgent): only the callback type of addAlias. */
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
