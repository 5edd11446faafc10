package com.velbenia.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.velbenia.android.MyApplication;

import java.io.File;

/**
 * Files for camera pictures and the system crop screen.
 */
public class CameraUtils {

    /**
     * A new, not yet existing jpg path in the app's pictures folder, named by the current time.
     */
    public static String newImagePath() {
        File dir = MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * Opens the system crop screen on source for a square 355 x 355 picture written to output;
     * the result comes back to activity under requestCode.
     */
    public static void cropImage(Activity activity, File source, File output, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, "com.velbenia.android.provider", source);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(source);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 355);
        intent.putExtra("outputY", 355);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        activity.startActivityForResult(intent, requestCode);
    }
}
