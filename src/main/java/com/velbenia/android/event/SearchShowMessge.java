/*
 * Event wrapping one fastjson JSONArray, stored by reference; getMessage returns it and setMessage
 * swaps it for another array.
 */
package com.velbenia.android.event;

import com.alibaba.fastjson.JSONArray;

public class SearchShowMessge {
    private JSONArray responArray;

    public SearchShowMessge(JSONArray toArray){
        responArray = toArray;
    }

    public JSONArray getMessage(){
        return responArray;
    }

    public void setMessage(JSONArray setArray){
        responArray = setArray;
    }
}
