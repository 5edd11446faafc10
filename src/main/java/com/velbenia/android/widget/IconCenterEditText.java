/*
 * Both the IME Search action and a released Enter key run search(), which hides the soft keyboard
 * before telling the listener, if one is set. onDraw draws through EditText either way: it shifts
 * the canvas only while the field is unfocused and empty.
 */
package com.velbenia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Search box: while it is empty and not focused, its left icon and hint are drawn centred. The
 * keyboard's search key (or Enter) hides the keyboard and reports to the OnSearchClickListener.
 */
public class IconCenterEditText extends EditText {
    private OnSearchClickListener listener;

    public interface OnSearchClickListener {
        void onSearchClick(View view);
    }

    public IconCenterEditText(Context context) {
        this(context, null);
    }

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // With this IME option, the keyboard's action key reports IME_ACTION_SEARCH, which
        // onEditorAction catches.
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_SEARCH) {
            search();
        } else {
            // Other action codes keep EditText's own handling.
            super.onEditorAction(actionCode);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            search();
            // Returning true marks the Enter key-up as handled, so EditText's own Enter handling
            // does not also run.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void search() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        if (listener != null) {
            listener.onSearchClick(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isFocused() && length() == 0) {
            Drawable left = getCompoundDrawables()[0];
            // bodyWidth is the hint's text width, plus the left drawable's intrinsic width and the
            // drawable padding when there is one; e.g. a 100 px hint with a 24 px icon and 8 px
            // padding gives 132.
            float bodyWidth = getHint() == null ? 0 : getPaint().measureText(getHint().toString());
            if (left != null) {
                bodyWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
            }
            canvas.save();
            // The shift is half the free width inside the padding. In a 400 px view with 16 px
            // padding on each side and bodyWidth 132, that is (400 − 32 − 132) / 2 = 118 px.
            canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2, 0);
            super.onDraw(canvas);
            // Restoring drops the translation, so later drawing on this canvas is not shifted.
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
