package com.velbenia.android.ui.event;

/**
 * Asks the screens of a finished flow to close.
 */
public class ActivityFinishEvent {
}
