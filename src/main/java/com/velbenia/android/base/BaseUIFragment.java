package com.velbenia.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbenia.android.utils.CustomToast;

/**
 * Base of the search result pages and the order list pages: a page names its layout in
 * getLayoutResId() and finds its views in initView, which runs once the layout is inflated.
 */
public abstract class BaseUIFragment extends Fragment {
    protected Activity __mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        __mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        initView(view, savedInstanceState);
        return view;
    }

    protected abstract int getLayoutResId();

    protected void initView(View view, Bundle savedInstanceState) {
    }

    public void goActivity(Class<?> cls) {
        goActivity(cls, null);
    }

    public void goActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(__mActivity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void toast(String text) {
        CustomToast.showToast(__mActivity, text);
    }
}
