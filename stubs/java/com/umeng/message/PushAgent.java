/*
 * Stand-in for Umeng Push's PushAgent (com.umeng.umsdk:push 6.0.1 is served, but its classes fail the JVM's
 * verifier, so a screen using it cannot start): no push server is reached; an alias is accepted and nothing
 * answers.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
    }
}
