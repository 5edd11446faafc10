/*
 * Event wrapping one fastjson JSONObject, kept by reference; getMessage returns it and setMessage
 * replaces it after construction.
 */
package com.velbenia.android.event;

import com.alibaba.fastjson.JSONObject;

public class ShowMineEvent {
    private JSONObject respondJson;

    public ShowMineEvent(JSONObject toJson){
        respondJson = toJson;
    }

    public JSONObject getMessage(){
        return respondJson;
    }

    public void setMessage(JSONObject setJson){
        respondJson = setJson;
    }
}
