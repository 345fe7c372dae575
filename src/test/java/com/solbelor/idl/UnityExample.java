package com.solbelor.idl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solbelor.idl.countly.CountlyInterface;
import com.solbelor.idl.localNotify.NotificationMgr;
import com.solbelor.idl.utils.AndroidUtils;
import com.solbelor.idl.utils.PermissionProvider;

import countly.CountlyServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Android's part (launching the app, the user's answer to a permission dialog,
 * the Back key) and the game's scripts' part (the calls they make), printing what comes back.
 * Run it with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

  @Test
  public void run() throws Exception {
    ShadowLog.stream = System.out;
    // Alarms then fire by themselves once the main looper's clock passes their trigger time, which
    // the 61 s idle below relies on.
    ShadowAlarmManager.setAutoSchedule(true);

    System.out.println("== Android launches the splash");
    MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
    Intent next = GameLauncher.runSplash(splash);
    System.out.println("splash started " + next.getComponent().getClassName()
        + ", splash finishing: " + splash.isFinishing());
    // Built from the intent the splash started, as Android would deliver it.
    MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

    System.out.println("== Unity asks for device facts");
    System.out.println("getDeviceID: \"" + AndroidUtils.getDeviceID() + "\"");
    System.out.println("getOSVersion: " + AndroidUtils.getOSVersion()
        + ", getDeviceMode: " + AndroidUtils.getDeviceMode()
        + ", getDeviceBrand: " + AndroidUtils.getDeviceBrand());
    System.out.println("getCountry: " + AndroidUtils.getCountry()
        + ", getNetOperator: \"" + AndroidUtils.getNetOperator() + "\"");
    System.out.println("getDeviceRAMMemory: " + AndroidUtils.getDeviceRAMMemory() + " MB"
        + ", getAvailableMemory: " + AndroidUtils.getAvailableMemory() + " MB"
        + ", isWifi: " + AndroidUtils.isWifi());

    System.out.println("== Unity asks for a permission; the user grants it");
    String permission = Manifest.permission.READ_PHONE_STATE;
    System.out.println("requestPermission: " + PermissionProvider.requestPermission(permission, 7));
    // Plays the user's grant, with the same request code 7 as the request above.
    main.onRequestPermissionsResult(7, new String[] {permission},
        new int[] {PackageManager.PERMISSION_GRANTED});
    // Runs whatever the result handling posted to the main looper before the next step.
    shadowOf(Looper.getMainLooper()).idle();

    System.out.println("== Unity schedules a notification in 60 s; the alarm fires");
    NotificationMgr.init();
    // Asked for 60 s; NotificationMgrTest expects the alarm at now + 61 000 ms, so idling 61 s
    // just reaches it.
    NotificationMgr.addNotification(1, "Your energy is full", 60);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    Notification posted = shadowOf(main.getSystemService(NotificationManager.class))
        .getNotification(1);
    System.out.println("posted: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
        + " / " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));

    System.out.println("== Unity starts analytics and records an event");
    // Port 0 takes a free port, and url() gives the one actually bound.
    CountlyServer server = CountlyServer.start(0);
    CountlyInterface.InitCountly(server.url(), "example-app-key", "example-device");
    CountlyInterface.CountlyRecordEvent("level_complete", 1, 250);
    // Waits up to 100 × 100 ms for two requests to arrive. It never fails, so the run moves on
    // either way.
    for (int i = 0; i < 100 && server.requests().size() < 2; i++) {
      Thread.sleep(100);
    }

    System.out.println("== Unity pings the local host");
    AndroidUtils.ping("127.0.0.1", 1, 56);
    // The ping reply comes from another thread, so this idles the main looper until OnPingResult
    // is logged or about ten seconds pass.
    GameLauncher.awaitUnityMessage("OnPingResult");

    System.out.println("== the player presses Back");
    main.onBackPressed();
    System.out.println("MainActivity finishing: " + main.isFinishing());
    server.stop();
  }
}
