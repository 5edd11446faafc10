/*
 * Stand-in for Baidu OCR UI's CameraActivity (com.baidu.ocr.ui.camera, no published coordinate): no camera is
 * opened. It writes a small grey placeholder JPEG to the "outputFilePath" extra and returns RESULT_OK with the
 * "contentType" extra it was given, as a capture would.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap placeholder = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        placeholder.eraseColor(Color.GRAY);
        try {
            FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("outputFilePath"));
            try {
                placeholder.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra("contentType", getIntent().getStringExtra("contentType"));
        setResult(RESULT_OK, data);
        finish();
    }
}
