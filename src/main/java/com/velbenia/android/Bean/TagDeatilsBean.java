package com.velbenia.android.Bean;

/**
 * A tag's details; the tag screen declares a list of them but reads nothing from them.
 */
public class TagDeatilsBean {
}
