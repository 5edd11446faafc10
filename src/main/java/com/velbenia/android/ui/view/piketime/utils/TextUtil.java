package com.velbenia.android.ui.view.piketime.utils;

/**
 * Text checks of the time picker and its callers.
 */
public class TextUtil {
    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
