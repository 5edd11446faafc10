/*
 * Splash screen that runs full-screen and loads a start image with Glide. After one second it
 * opens either MainActivity or GuideActivity, depending on a stored flag, and then closes itself.
 */
package com.velbenia.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.MainActivity;
import com.velbenia.android.utils.SharePreferenceUtil;

public class WelcomeActivity extends BaseActivity {
    private ImageView startImge;
    private SharePreferenceUtil sp;

    @Override
    public int getLayoutId() {
        return R.layout.ac_welcome;
    }

    @Override
    public void initViews() {
        startImge = (ImageView) findViewById(R.id.startimge);
        // The image is center-cropped with a cross-fade, and thumbnail(0.8f) first shows a copy at
        // 80% of full size.
        Glide.with(mActivity).load(R.mipmap.start3).centerCrop().crossFade().thumbnail(0.8f).into(startImge);

    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When SharePreferenceUtil.isGuideShowing returns true the guide is skipped and
                // the main screen opens; otherwise GuideActivity opens.
                if (SharePreferenceUtil.isGuideShowing(WelcomeActivity.this)) {
                    goActivity(MainActivity.class);
                } else {
                    goActivity(GuideActivity.class);
                }
                // Finishing the splash keeps it out of the back stack, so Back from the next
                // screen does not return here.
                finish();
            }
        }, 1000);
    }


    @Override
    public void initWindows() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

}
