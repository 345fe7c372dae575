/*
 * Schedules and cancels local notifications for the Unity game through AlarmManager.
 * addNotification builds the Notification right away, puts it and its ID into a broadcast intent
 * aimed at NotificationPublisher, and sets a wake-up alarm. cancleNotification rebuilds a matching
 * PendingIntent to cancel that alarm. All calls go through UnityPlayer.currentActivity, so a live
 * Unity activity is required.
 */
package com.solbelor.idl.localNotify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NotificationMgr {
    private static final String SK_NOTIFY_TAG = "SKNotifyMgr";
    
    public static void init() {
        Log.i(SK_NOTIFY_TAG, "Notification Manager Init");
    }

    /**
     * notifyID also serves as the PendingIntent request code, so scheduling again with the same ID
     * replaces the earlier alarm.
     */
    public static void addNotification(int notifyID, String notifyContent, int nSecond) {
        // The text is fixed when the alarm is set; NotificationPublisher receives the finished
        // Notification as an extra.
        Notification notification = generateNotification(notifyContent);
        
        Intent notificationIntent = new Intent(UnityPlayer.currentActivity, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notifyID);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        
        // FLAG_CANCEL_CURRENT drops any existing PendingIntent with this request code and target,
        // so the new extras take effect.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity,
                notifyID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        // For example, nSecond = 60 gives elapsedRealtime() + 61000 ms.
        long delayTime = SystemClock.elapsedRealtime() + nSecond * 1000 + 1000; // 额外多加1秒
        
        AlarmManager am = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep. It wakes the device and
        // ignores wall-clock changes.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, delayTime, pendingIntent);
        
        Log.i(SK_NOTIFY_TAG, "Add Notification ID[" + notifyID + "] Delay [" + nSecond + "] Content[" + notifyContent + "]");
    }    

    public static void cancleNotification(int notifyID) {
        // Only the ID extra is set because extras play no part in PendingIntent matching; the
        // target class and the request code are what find the alarm set by addNotification.
        Intent notificationIntent = new Intent(UnityPlayer.currentActivity, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notifyID);
        
        PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity,
                notifyID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        
        Log.i(SK_NOTIFY_TAG, "Cancel Notification ID[" + notifyID + "]");
    }
    
    private static Notification generateNotification(String notifyContent) {
        // Tapping the notification re-sends the activity's current intent. Request code 0 with
        // FLAG_UPDATE_CURRENT means every notification shares one content PendingIntent, which is
        // refreshed each time.
        Intent notificationIntent = UnityPlayer.currentActivity.getIntent();
        PendingIntent pendingIntent = PendingIntent.getActivity(UnityPlayer.currentActivity.getApplicationContext(), 
                0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // The title stays empty if the package lookup fails.
        CharSequence nameString = "";
        ApplicationInfo info = null;
        try {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            PackageManager pm = context.getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            nameString = pm.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Unity", "failed, reason: get applicationInfo failed.");
        }

        Notification.Builder builder = new Notification.Builder(UnityPlayer.currentActivity);
        builder.setContentTitle(nameString);
        // Uses the application's own icon from its ApplicationInfo.
        builder.setSmallIcon(info.icon);
        builder.setStyle(new Notification.BigTextStyle().bigText(notifyContent));
        builder.setContentText(notifyContent);
        // The notification is removed when tapped, and of the defaults only the sound is enabled.
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setContentIntent(pendingIntent);
        
        return builder.build();
    }
}
