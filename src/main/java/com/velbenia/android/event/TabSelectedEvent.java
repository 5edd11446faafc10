/*
 * Carries a tab index in a public, mutable field set by the constructor.
 */
package com.velbenia.android.event;

/**
 * @Description TAB 选中事件
 */
public class TabSelectedEvent {
    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
