package com.velbenia.android.event;

/**
 * Posted after an order is cancelled or deleted; MineOrderActivity rebuilds its tabs on any
 * non-empty message.
 */
public class CancleMessageEvent {
    private String message;

    public CancleMessageEvent(String toMessage){
        message = toMessage;
    }

    public String getMessage(){
        return message;
    }

    public void setMessage(String toMessage){
        message = toMessage;
    }
}
