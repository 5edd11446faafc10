/*
 * Sets up process-wide state once at start: onCreate stores the running Application in a static
 * field and initializes the global image loader. The static methods then hand out that instance,
 * its application context and the screen size in pixels, so each of them depends on onCreate
 * having run first.
 */
package com.velbenia.android;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps itself for the static accessors that screens, adapters and dialogs use.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in onCreate; until this line runs, instance is null.
        instance = this;
        // The image banner (LooperView) loads through Universal-Image-Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static int getScreenWidth() {
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return instance.getResources().getDisplayMetrics().heightPixels;
    }
}
