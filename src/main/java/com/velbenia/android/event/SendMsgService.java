/*
 * Posts a high-priority system notification whose text is passed in when the service is started.
 * onCreate caches the notification manager. Each start with a non-null intent reads the "content"
 * extra and builds a notification with a fixed title. Tapping it opens MainActivity with "type"
 * set to 1. Every post uses the same id, so a new message replaces the previous one rather than
 * stacking.
 */
package com.velbenia.android.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.velbenia.android.R;
import com.velbenia.android.ui.MainActivity;
import com.velbenia.android.utils.SharePreferenceUtil;

public class SendMsgService extends Service {


    /**
     * Set once in onCreate; onStart depends on it, which works because the system calls onCreate
     * before delivering any start.
     */
    private NotificationManager notificationManager;
    private String title, content;
    private Notification notification;
    private SharePreferenceUtil userUtils;

    public SendMsgService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // A fresh Binder with no methods of its own, so a bound client gets nothing beyond the
        // binding itself.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent carries no content, so nothing is posted for it.
        if (intent == null) {
            return;
        }
        content = intent.getStringExtra("content");

        Intent contentIntent = new Intent(this, MainActivity.class);
        contentIntent.putExtra("type", 1);
        // Request code 100 with FLAG_CANCEL_CURRENT cancels any earlier pending intent under that
        // code, so a tap always delivers the newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, contentIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Ongoing keeps the user from swiping it away, while auto-cancel still removes it once
        // tapped.
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("租赁助手").
                setContentText(content).setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.logo))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setContentIntent(pendingIntent);
        notification = builder.build();
        // Id 100 is fixed, so this replaces any notification still showing from an earlier start.
        notificationManager.notify(100, notification);
    }

}
