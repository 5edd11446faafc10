package com.velbenia.android.file;

import android.content.Context;

import java.io.File;

/**
 * The one temp file the ID card camera writes its picture to; each capture overwrites it.
 */
public class TempFileUtils {

    public static File getTempFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
