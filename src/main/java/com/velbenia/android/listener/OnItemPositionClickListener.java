/*
 * Minimal click callback that reports only the clicked item's position.
 */
package com.velbenia.android.listener;

/**
 * 简单接口
 *
 */

public interface OnItemPositionClickListener {

    void onItemClick(int position);
}
