package com.velbenia.android.adapter;

/**
 * Asks the cart screen to load its list again.
 */
public class RefreshEvent {
}
