/*
 * Holds one public message string; the no-argument constructor leaves it null.
 */
package com.velbenia.android.entity;

/**
 * @Description 消息
 */

public class Msg {
    public String message;

    public Msg() {
    }

    public Msg(String msg) {
        this.message = msg;
    }
}
