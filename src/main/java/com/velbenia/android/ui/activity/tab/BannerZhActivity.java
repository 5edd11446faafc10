/*
 * Screen for the ac_banner_zh layout whose only behaviour is click handling: the back view closes
 * it and the bind_txt view opens AuthoActivity, while the window, view and initialize hooks are
 * left empty.
 */
package com.velbenia.android.ui.activity.tab;

import android.os.Bundle;
import android.view.View;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.activity.tab.credit.AuthoActivity;

import java.io.IOException;

public class BannerZhActivity extends BaseActivity {

    @Override
    public void initWindows() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {

    }

    //认证
    @Override
    public void responseOnclick(View v) {
        // The base class handles the click first. The switch then adds this screen's two targets,
        // and any other id falls through with nothing more done here.
        super.responseOnclick(v);
        switch (v.getId())
        {
            case R.id.back:
                BannerZhActivity.this.finish();
                break;
            case R.id.bind_txt:
                goActivity(AuthoActivity.class);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_banner_zh;
    }
}
