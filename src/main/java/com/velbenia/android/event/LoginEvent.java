package com.velbenia.android.event;

import com.alibaba.fastjson.JSONObject;

/**
 * A login finished; carries the user details the server returned.
 */
public class LoginEvent {
    private JSONObject details;

    public LoginEvent(JSONObject details) {
        this.details = details;
    }

    public JSONObject getMessage() {
        return details;
    }

    public void setMessage(JSONObject details) {
        this.details = details;
    }
}
