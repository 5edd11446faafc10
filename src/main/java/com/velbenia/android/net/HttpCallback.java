package com.velbenia.android.net;

/**
 * Callback of HttpClient. Screens override one result method and one error method under the name
 * they know, so every name is here as a no-op; HttpClient calls them all.
 */
public abstract class HttpCallback {
    /** success: head.message is "success"; body: the whole response body either way. */
    public void onResult(boolean success, String body) {
    }

    public void onResponse(boolean success, String body) {
    }

    /** The request failed or the body could not be read; error is a text for the user. */
    public void onFailure(String error) {
    }

    public void onError(String error) {
    }

    public void onLog(String error) {
    }
}
