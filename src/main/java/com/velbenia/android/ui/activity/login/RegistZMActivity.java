/*
 * Offers a choice screen: licensezm opens AuthoActivity and finishes this screen, while back and
 * skip simply finish. The setup hooks are empty, so the screen is only the activity_regist_zm
 * layout, with clicks routed through responseOnclick after the base handler runs.
 */
package com.velbenia.android.ui.activity.login;

import android.os.Bundle;
import android.view.View;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.activity.tab.credit.AuthoActivity;

import java.io.IOException;

public class RegistZMActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist_zm;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

    }

    @Override
    public void initStatusBar() {

    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.licensezm:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                openActivity(AuthoActivity.class);
                finish();
                break;

            case R.id.skip:
                finish();
                break;
        }
    }
}
