/*
 * Posts a notification handed over in a broadcast: it takes the Notification parcelled in the
 * intent's "notification" extra and shows it through the system NotificationManager, under the int
 * from the "notification_id" extra.
 */
package com.solbelor.idl.localNotify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that NotificationMgr schedules and posts the notification it carries under
 * its id.
 */
public class NotificationPublisher extends BroadcastReceiver {
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // With no id extra the id is 0, and posting under an id already shown replaces that
        // notification.
        manager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
    }
}
