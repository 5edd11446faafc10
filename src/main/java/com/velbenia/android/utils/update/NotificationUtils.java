/*
 * Shows and updates an ongoing download-progress notification for an APK update. The caller sets
 * the target file path, calls showProgressNotify once to build the notification with a Builder
 * kept in a field, then calls setNotify with each percentage. At 100 the notification gains a
 * content intent that opens the downloaded file with the package-archive MIME type. Every notify
 * call uses the same id, so each update replaces the one entry.
 */
package com.velbenia.android.utils.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.velbenia.android.R;

import java.io.File;

public class NotificationUtils {
    Activity mActivity;
    public NotificationManager mNotificationManager;
    PendingIntent pendingIntent;
    boolean indeterminate=false;
    /**
     * Fixed id reused by every notify call so updates replace a single entry; clearNotify needs
     * this same id to remove it.
     */
    int notifyId=4609;
    int progress=0;
    NotificationCompat.Builder mBuilder;
    private String filePath;
    public NotificationUtils(Activity mActivity){
        this.mActivity=mActivity;
        initService();
    }

    private void initService() {
        mNotificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    public void clearNotify(int notifyId) {
        mNotificationManager.cancel(notifyId);
    }
    public void clearAllNotify() {
        mNotificationManager.cancelAll();
    }

    /**
     * The PendingIntent is built once and cached, so the file path and flags in effect on the
     * first call are kept for all later calls; with no path set it wraps an empty Intent.
     */
    public PendingIntent getDefalutIntent(int flags) {
        if (pendingIntent == null) {
            if (filePath!=null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Uri.fromFile yields a file-scheme URI for the saved APK; request code 1 is
                // shared with the empty-intent branch.
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                pendingIntent = PendingIntent.getActivity(mActivity, 1, intent, flags);
            }else {
                Intent in = new Intent();
                pendingIntent = PendingIntent.getActivity(mActivity,1,in,flags);
            }
        }
        return pendingIntent;
    }
    public void setFilePath(String filePath){
        this.filePath=filePath;
    }

    private void initNotify() {
        // Each call creates a fresh Builder; setNotify dereferences mBuilder, so
        // showProgressNotify must run first.
        mBuilder = new NotificationCompat.Builder(mActivity);
        mBuilder.setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setSmallIcon(R.mipmap.logo);
    }
    public void showProgressNotify(){
        initNotify();
        mBuilder.setContentTitle("等待下载")
                .setContentText("进度:")
                .setTicker("开始下载");
        // indeterminate is false and not changed in this class, so the bar starts determinate at
        // the current progress, 0 of 100.
        if (indeterminate) {
            mBuilder.setProgress(0, 0, true);
        } else {
            mBuilder.setProgress(100, progress, false);
        }
        Notification mNotification = mBuilder.build();
        // Assigning flags replaces every flag the builder set with FLAG_ONGOING_EVENT alone,
        // keeping the entry ongoing.
        mNotification.flags=Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(notifyId,mNotification);
    }
    public void setNotify(int progress){
        // Exactly 100 switches to the finished text, a tap intent and vibration; any other value,
        // e.g. 42, shows "进度:42％" with the bar at 42 of 100.
        if (progress==100){
            mBuilder.setContentTitle("下载完成");
            mBuilder.setContentText("点击安装");
            // Passes 2 as the PendingIntent flags; because the intent is cached, they only take
            // effect if getDefalutIntent was not called before.
            mBuilder.setContentIntent(getDefalutIntent(2));
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            mBuilder.setProgress(100, progress, false);
            mNotificationManager.notify(notifyId,mBuilder.build());
        }else{
            mBuilder.setContentTitle("下载中");
            mBuilder.setContentText("进度:"+progress+"％");
            mBuilder.setProgress(100, progress, false);
            mNotificationManager.notify(notifyId,mBuilder.build());
        }
    }
}
