/*
 * Shows the tryout dialog layout as an activity with no data or setup of its own; its close button
 * finishes it.
 */
package com.velbenia.android.ui.activity.tab;

import android.os.Bundle;
import android.view.View;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;

import java.io.IOException;

public class TryoutActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.dialog_tryout;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        switch (view.getId()){
            case R.id.close:
                this.finish();
                break;

        }
    }
}
