/*
 * Blocking download: download opens an HTTP connection and copies the body into dir/fileName in 8
 * KB chunks. Progress goes to the callback on the calling thread, which has to be a background
 * thread because Android refuses network calls on the main thread. Failure comes back as null, not
 * as an exception. The single shared instance holds no state, and the Context passed to
 * getInstance is not used.
 */
package com.velbenia.android.utils.update;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into a folder, reporting progress in percent.
 */
public class DownloadUtils {
    private static DownloadUtils instance;

    public interface DownloadCallBack {
        void downCallBack(int progress);
    }

    private DownloadUtils() {
    }

    public static synchronized DownloadUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        return instance;
    }

    /** Returns the saved file's path, or null when the download failed. */
    public String download(String url, String fileName, String dir, DownloadCallBack callBack) {
        File file = new File(dir, fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // -1 when the server sends no length; progress then stays 0 and the callback never
            // fires.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // e.g. 5,000,000 of 20,000,000 bytes gives 25; long arithmetic keeps done *
                    // 100 from overflowing on large files.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only rises are reported, so each percent fires at most once and a 0 is never
                    // sent.
                    if (progress > lastProgress) {
                        lastProgress = progress;
                        callBack.downCallBack(progress);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
