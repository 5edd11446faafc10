/* Stand-in for Umeng Share's WeChat callback activity (com.umeng.weixin.callback): no WeChat answer comes, so it closes at once. */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
