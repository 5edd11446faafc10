/*
 * Stand-in for Meiqia's MQIntentBuilder (com.meiqia:meiqiasdk, not served): builds the Intent for the stand-in
 * chat screen MQConversationActivity; no chat service is reached.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class MQIntentBuilder {
    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    /** The user's details shown to the service staff. */
    public MQIntentBuilder setClientInfo(Map<String, String> clientInfo) {
        intent.putExtra("clientInfo", new HashMap<String, String>(clientInfo));
        return this;
    }

    /** The app's own id for the user, so a later chat continues the same conversation. */
    public MQIntentBuilder setCustomizedId(String customizedId) {
        intent.putExtra("customizedId", customizedId);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
