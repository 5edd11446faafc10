package com.velbenia.android.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps files it writes.
 */
public class FileUtil {
    private static FileUtil mInstance;

    public static FileUtil getInst() {
        if (mInstance == null) {
            synchronized (FileUtil.class) {
                if (mInstance == null)
                    mInstance = new FileUtil();
            }
        }
        return mInstance;
    }

    private FileUtil() {
    }

    /** The shared Pictures folder, where edited photos are saved; made when missing. */
    public String getPhotoSavedPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
