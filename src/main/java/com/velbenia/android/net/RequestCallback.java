package com.velbenia.android.net;

/**
 * The two-method callback of HttpClient: onResult as in HttpCallback, onError for a failed request.
 */
public interface RequestCallback {
    void onResult(boolean success, String body);

    void onError(String error);
}
