/* Stand-in for GSYVideoPlayer's player-event callback (see GSYVideoPlayer): the app only clears it, and the stand-in reports no events. */
package com.shuyu.gsyvideoplayer.listener;

public interface StandardVideoAllCallBack {
}
