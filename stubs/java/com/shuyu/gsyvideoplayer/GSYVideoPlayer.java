/*
 * Stand-in for GSYVideoPlayer's player view (com.shuyu:GSYVideoPlayer, not served), the base class of the app's
 * own players: a FrameLayout holding an android.widget.VideoView, a cover, a title, a back and a fullscreen
 * button. It plays the URL with the VideoView when startPlayLogic() is called or the cover is tapped (the player's
 * start button); there are no gestures, caching or player callbacks.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

public class GSYVideoPlayer extends FrameLayout {
    private static GSYVideoPlayer playing;
    private final VideoView videoView;
    private final FrameLayout thumbImageViewLayout;
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private String url;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageViewLayout = new FrameLayout(context);
        addView(thumbImageViewLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        thumbImageViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayLogic();
            }
        });
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        backButton.setVisibility(View.GONE);
        addView(backButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setVisibility(View.GONE);
        addView(titleTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /** Stops whichever player is playing. */
    public static void releaseAllVideos() {
        if (playing != null) {
            playing.videoView.stopPlayback();
            playing.thumbImageViewLayout.setVisibility(View.VISIBLE);
            playing = null;
        }
    }

    /** Takes the URL to play and the title; cacheWithPlay has no effect here. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleTextView.setText(title);
        return true;
    }

    /** The cover shown until playback starts. */
    public void setThumbImageView(View view) {
        thumbImageViewLayout.removeAllViews();
        thumbImageViewLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Touch gestures (seek, volume, brightness) are not part of the stand-in. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    /** The stand-in reports no player events. */
    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
    }

    /** Hides the cover and plays the URL given to setUp, stopping any other player first. */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        releaseAllVideos();
        thumbImageViewLayout.setVisibility(View.GONE);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        playing = this;
    }
}
