package com.velbenia.android.utils;

import android.view.View;

public class ViewFindUtils {

    /** The view with this id inside view, typed as the caller assigns it. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
