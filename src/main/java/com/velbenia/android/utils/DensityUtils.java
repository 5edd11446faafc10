package com.velbenia.android.utils;

import android.content.Context;

public class DensityUtils {

    /** dp to whole pixels, rounded: 15 dp at density 3 gives 45. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
