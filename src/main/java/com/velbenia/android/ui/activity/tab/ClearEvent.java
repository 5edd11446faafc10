package com.velbenia.android.ui.activity.tab;

/**
 * The chosen rental period was cleared.
 */
public class ClearEvent {
}
