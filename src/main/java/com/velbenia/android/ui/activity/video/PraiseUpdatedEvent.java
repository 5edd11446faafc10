package com.velbenia.android.ui.activity.video;

/**
 * A comment's praise changed; the theme screen reloads.
 */
public class PraiseUpdatedEvent {
}
