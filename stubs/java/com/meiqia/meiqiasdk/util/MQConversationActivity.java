/* Stand-in for Meiqia's chat screen (see MQIntentBuilder): shows only a "customer service" text; no chat service is reached. */
package com.meiqia.meiqiasdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MQConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("在线客服");
        setContentView(text);
    }
}
