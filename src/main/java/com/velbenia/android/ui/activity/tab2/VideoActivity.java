/*
 * Plays a video from the "url" extra in a fullscreen window, using the "imge" extra as the cover
 * image. initialize sets up the player with two switchable entries, wires the fullscreen and back
 * buttons, and then calls initTransition to start playback. At API 21 and above, with the
 * transition enabled, playback waits until the shared-element enter transition ends; otherwise it
 * starts at once. onBackPressed either presses the fullscreen button or releases all players
 * before leaving.
 */
package com.velbenia.android.ui.activity.tab2;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.transition.Transition;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.listener.OnTransitionListener;
import com.velbenia.android.model.SwitchVideoModel;
import com.velbenia.android.ui.view.SampleVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放
 */
public class VideoActivity extends BaseActivity {
    OrientationUtils orientationUtils;
    private SampleVideo videoView;
    private String videoURL = "", imge = "";
    /**
     * Read from the TRANSITION extra, defaulting to true; it decides whether entry and exit use
     * the shared-element transition or plain playback and a fade.
     */
    private boolean isTransition;
    private Transition transition;
    /**
     * Transition name set on the player view so that a shared-element transition can match it.
     */
    public final static String IMG_TRANSITION = "IMG_TRANSITION";
    public final static String TRANSITION = "TRANSITION";

    @Override
    public int getLayoutId() {
        return R.layout.ac_video;
    }

    @Override
    public void initViews() {
        videoView = (SampleVideo) findViewById(R.id.view_video);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        isTransition = getIntent().getBooleanExtra(TRANSITION, true);
        videoURL = getIntent().getStringExtra("url");
        imge = getIntent().getStringExtra("imge");

        // Both quality entries use the same URL, so switching between them plays the same source.
        String source1 = videoURL;
        SwitchVideoModel switchVideoModel = new SwitchVideoModel("普通", source1);

        String source2 = videoURL;
        SwitchVideoModel switchVideoModel2 = new SwitchVideoModel("清晰", source2);

        List<SwitchVideoModel> list = new ArrayList<>();
        list.add(switchVideoModel);
        list.add(switchVideoModel2);
        videoView.setUp(list, true, "");
        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //设置网络图片显示
        Glide.with(mActivity).load(imge).crossFade().into(imageView);
        videoView.setThumbImageView(imageView);
        //增加title
        videoView.getTitleTextView().setVisibility(View.VISIBLE);
        videoView.getTitleTextView().setText("");
        //设置返回键
        videoView.getBackButton().setVisibility(View.VISIBLE);
        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        orientationUtils = new OrientationUtils(this, videoView);
        videoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fullscreen button changes screen orientation through orientationUtils rather
                // than opening a separate fullscreen player.
                orientationUtils.resolveByClick();
            }
        });
        videoView.setIsTouchWiget(true);
        //设置返回按键功能
        videoView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initTransition();
    }

    @Override
    public void onBackPressed() {
        // While orientationUtils reports screen type 0, back presses the fullscreen button instead
        // of leaving the activity.
        if (orientationUtils.getScreenType() == 0) {
            videoView.getFullscreenButton().performClick();
        } else {
            // The callback is cleared and all players are released before the activity closes, so
            // playback stops.
            videoView.setStandardVideoAllCallBack(null);
            GSYVideoPlayer.releaseAllVideos();
            // At API 21 and above, with the transition enabled, super runs the shared-element
            // return; otherwise the activity finishes with a fade.
            if (isTransition && Build.VERSION.SDK_INT >= 21) {
                super.onBackPressed();
            } else {
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        }
    }

    private void initTransition() {
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            // The enter transition is postponed while the transition name and listener are set up,
            // and then resumed by startPostponedEnterTransition.
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoView, IMG_TRANSITION);
            // Without a shared-element enter transition, playback starts immediately; otherwise
            // the listener starts it when the transition ends.
            if (!addTransitionListener()) {
                videoView.startPlayLogic();
            }
            startPostponedEnterTransition();
        } else {
            videoView.startPlayLogic();
        }
    }

    @TargetApi(21)
    private boolean addTransitionListener() {
        // The listener removes itself after its first end event, so playback is started only once
        // by the transition.
        transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            transition.addListener(new OnTransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    super.onTransitionEnd(transition);
                    videoView.startPlayLogic();
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void initWindows() {
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
