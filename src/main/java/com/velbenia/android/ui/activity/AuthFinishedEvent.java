package com.velbenia.android.ui.activity;

/**
 * The identity verification flow ended; its screens close.
 */
public class AuthFinishedEvent {
}
