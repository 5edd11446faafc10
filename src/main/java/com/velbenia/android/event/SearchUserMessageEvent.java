/*
 * Event wrapping one fastjson JSONArray, stored by reference; getMessage returns it and setMessage
 * replaces it after construction.
 */
package com.velbenia.android.event;

import com.alibaba.fastjson.JSONArray;

public class SearchUserMessageEvent {
    private JSONArray responArray;

    public SearchUserMessageEvent(JSONArray toArray){
        responArray = toArray;
    }

    public JSONArray getMessage(){
        return responArray;
    }

    public void setMessage(JSONArray setArray){
        responArray = setArray;
    }
}
