package com.velbenia.android.base;

import android.content.Intent;
import android.os.Bundle;

import com.velbenia.android.utils.CustomToast;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the tab fragments and the pages inside them: content is loaded lazily (onLazyInitView) the
 * first time a page is shown. The host activity implements OnBackToFirstListener.
 */
public abstract class BaseLazyMainFragment extends SupportFragment {
    public void goActivity(Class<?> cls) {
        goActivity(cls, null);
    }

    public void goActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(_mActivity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void toast(String text) {
        CustomToast.showToast(_mActivity, text);
    }

    public interface OnBackToFirstListener {
        void onBackToFirstFragment();
    }
}
