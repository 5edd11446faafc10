package com.velbenia.android.event;

/**
 * An order changed; the message says how ("cancle", "dlete").
 */
public class OrderEvent {
    private String message;

    public OrderEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
