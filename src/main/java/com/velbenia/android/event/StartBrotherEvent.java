/*
 * Holds a target SupportFragment and an Activity as public fields; the constructor sets only the
 * fragment, so mActivity stays null until assigned.
 */
package com.velbenia.android.event;

import android.app.Activity;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * @Description 启动 目标fragment 的 事件
 */
public class StartBrotherEvent {
    public SupportFragment targetFragment;
    public Activity mActivity;

    public StartBrotherEvent(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
