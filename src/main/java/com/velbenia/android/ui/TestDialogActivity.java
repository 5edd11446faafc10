/*
 * Minimal BaseActivity screen that supplies R.layout.test as its layout; its setup hooks are
 * empty, and clicks go to BaseActivity's responseOnclick before a switch with no cases.
 */
package com.velbenia.android.ui;

import android.os.Bundle;
import android.view.View;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;

public class TestDialogActivity extends BaseActivity{
    private int i=-1;
    @Override
    public int getLayoutId() {
        return R.layout.test;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initialize(Bundle savedInstanceState) {



    }
    @Override
    public void initWindows() {

    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()){



        }
    }

}
