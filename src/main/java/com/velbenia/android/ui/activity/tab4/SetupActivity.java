/*
 * Settings screen with four rows, each opening another screen. initViews finds the rows by id and
 * initialize registers the activity as their click listener. onClick maps the clicked row to the
 * activity it opens. The back button goes through responseOnclick, which closes this screen and
 * then passes the click to the base class.
 */
package com.velbenia.android.ui.activity.tab4;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;

/**
 * 系统设置
 */

public class SetupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The four tappable settings rows, all handled by this activity's onClick.
     */
    private RelativeLayout mEdit;
    private RelativeLayout mChangePwd;
    private RelativeLayout mFeedback;
    private RelativeLayout mHelp;

    @Override
    public int getLayoutId() {
        return R.layout.self_setup;
    }

    @Override
    public void initViews() {
        mEdit = (RelativeLayout) this.findViewById (R.id.self_setup_edit);
        mChangePwd = (RelativeLayout) this.findViewById (R.id.self_setup_changePwd);
        mFeedback = (RelativeLayout) this.findViewById (R.id.self_setup_feedback);
        mHelp = (RelativeLayout) this.findViewById (R.id.self_setup_help);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // The rows must already be set by initViews, or these calls would run on null fields.
        mEdit.setOnClickListener(this);
        mChangePwd.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mHelp.setOnClickListener(this);
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void onClick(View view) {
        // Ids that match no case are ignored, so a new row needs its own case here.
        switch (view.getId()){
            case R.id.self_setup_edit:
                goActivity(DataEditActivity.class);
                break;
            case R.id.self_setup_changePwd://修改密码
                goActivity(ChangePwdActivity.class);
                break;
            case R.id.self_setup_feedback:
                goActivity (SetupFeedbackActivity.class);
                break;
            case R.id.self_setup_help:
                goActivity(HelpActivity.class);
                break;
        }
    }

    @Override
    public void responseOnclick(View v) {
        // Only the back button is handled here. Every click still reaches the base class
        // afterwards.
        switch (v.getId ()){
            case R.id.back:
                finish ();
                break;
        }
        super.responseOnclick (v);
    }
}
