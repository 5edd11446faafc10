package com.velbenia.android.event;

/**
 * The search text, posted sticky by SearchResultActivity to its product, share and user tabs.
 */
public class SearchMessageEvent {
    private String message;

    public SearchMessageEvent(String toMessage){
        message = toMessage;
    }

    public String getMessage(){
        return message;
    }

    public void setMessage(String toMessage){
        message = toMessage;
    }
}
