package com.velbenia.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velbenia.android.utils.CustomToast;

import java.io.IOException;

/**
 * Base of every screen. A screen names its layout in getLayoutId() and fills in the hooks it needs;
 * onCreate runs them in this order: window set-up, content view, status bar, views, data, listeners.
 * Two generations of screens use two sets of hook names (initViews/initialize and initView/initData),
 * so both are here. Clicks on views that name responseOnclick in their layout (android:onClick) arrive
 * at responseOnclick(View).
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mActivity;
    protected Activity activity;
    protected Context mContext;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = activity = this;
        mContext = context = this;
        initWindows();
        setupWindowFlags();
        onPreInit();
        setContentView(getLayoutId());
        setStatusBar();
        initStatusBar();
        setStatusBarStyle();
        setStatusBarColor2();
        setTransparentStatusBar();
        initViews();
        initView();
        try {
            initExtras(savedInstanceState);
            onPrepare(savedInstanceState);
            initialize(savedInstanceState);
            initData(savedInstanceState);
            initListeners(savedInstanceState);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        initListener();
        initListeners();
        initEvents();
        afterInit();
        onPostInit();
        onDataReady();
    }

    public abstract int getLayoutId();

    public void initWindows() {
    }

    public void setupWindowFlags() {
    }

    public void onPreInit() {
    }

    public void setStatusBar() {
    }

    public void initStatusBar() {
    }

    public void setStatusBarStyle() {
    }

    public void setStatusBarColor2() {
    }

    public void setTransparentStatusBar() {
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void initExtras(Bundle savedInstanceState) throws IOException {
    }

    public void onPrepare(Bundle savedInstanceState) throws IOException {
    }

    public void initialize(Bundle savedInstanceState) throws IOException {
    }

    public void initData(Bundle savedInstanceState) throws IOException {
    }

    public void initListeners(Bundle savedInstanceState) throws IOException {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void initEvents() {
    }

    public void afterInit() {
    }

    public void onPostInit() {
    }

    public void onDataReady() {
    }

    /** Load-more hook of the refresh layouts; screens that page write it as onLoad(). */
    public void loadMore() {
        onLoad();
    }

    public void onLoad() {
    }

    /** Click target of the layouts (android:onClick="responseOnclick"). */
    public void responseOnclick(View v) {
    }

    public void goActivity(Class<?> cls) {
        goActivity(cls, null);
    }

    public void goActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivity(Class<?> cls) {
        goActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        goActivity(cls, bundle);
    }

    public void openActivityWithBundle(Class<?> cls, Bundle bundle) {
        goActivity(cls, bundle);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        goActivity(cls, bundle);
    }

    public void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void toast(String text) {
        CustomToast.showToast(this, text);
    }

    public void showToast(String text) {
        toast(text);
    }

    public void showMessage(String text) {
        toast(text);
    }
}
