package com.velbenia.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.velbenia.android.model.SwitchVideoModel;

import java.util.List;

/**
 * The video player of the product video screen, set up with a list of sources of one video
 * (the same video in other qualities); it plays the first.
 */
public class SampleVideo extends GSYVideoPlayer {
    public SampleVideo(Context context) {
        super(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean setUp(List<SwitchVideoModel> urls, boolean cacheWithPlay, String title) {
        return setUp(urls.get(0).getUrl(), cacheWithPlay, title);
    }
}
