/*
 * Event wrapping one fastjson JSONObject, stored by reference; getMessage returns it and
 * setMessage replaces it after construction.
 */
package com.velbenia.android.event;

import com.alibaba.fastjson.JSONObject;

public class ShowMessageEvent {
    private JSONObject respondJson;

    public ShowMessageEvent(JSONObject toJson){
        respondJson = toJson;
    }

    public JSONObject getMessage(){
        return respondJson;
    }

    public void setMessage(JSONObject setJson){
        respondJson = setJson;
    }
}
