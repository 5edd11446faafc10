package com.velbenia.android.utils;

import com.velbenia.android.MyApplication;

import java.io.File;

/**
 * Folders for files the app keeps for itself.
 */
public class StorageUtils {

    /**
     * The path of the named folder in the app's cache, made if it does not exist yet.
     */
    public static String getDirPath(String name) {
        File dir = new File(MyApplication.getContext().getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
