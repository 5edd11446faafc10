package com.velbenia.android.listener;

import android.annotation.TargetApi;
import android.transition.Transition;

/**
 * A Transition.TransitionListener whose callbacks do nothing, so a listener overrides only those it
 * needs.
 */
@TargetApi(21)
public class OnTransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
