package com.velbenia.android.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard and reports its height when it opens and
 * when it closes.
 */
public class KeyboardHeightUtil {

    public static void setKeyboardListener(Activity activity, KeyboardHeightListener listener) {
        setListener(activity, listener);
    }

    /**
     * The keyboard counts as shown while it covers more than a quarter of the window; each change
     * between shown and hidden is reported once.
     */
    public static void setListener(Activity activity, final KeyboardHeightListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getHeight() - visible.bottom;
                if (!shown && height > root.getHeight() / 4) {
                    shown = true;
                    listener.onKeyboardShown(height);
                    listener.onKeyboardShow(height);
                } else if (shown && height <= root.getHeight() / 4) {
                    shown = false;
                    listener.onKeyboardHidden(height);
                    listener.onKeyboardHide(height);
                }
            }
        });
    }

    /**
     * Listeners override the names they use: onKeyboardShown/onKeyboardHidden or
     * onKeyboardShow/onKeyboardHide.
     */
    public interface KeyboardHeightListener {
        default void onKeyboardShown(int height) {
        }

        default void onKeyboardHidden(int height) {
        }

        default void onKeyboardShow(int height) {
        }

        default void onKeyboardHide(int height) {
        }
    }
}
