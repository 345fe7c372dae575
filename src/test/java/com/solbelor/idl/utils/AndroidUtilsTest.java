/*
 * Tests the static AndroidUtils helpers: each test sets a device fact through a Robolectric shadow
 * or a system setting, then checks the helper's answer. The launch before each test makes
 * MainActivity the running activity, and results are read back through its services.
 */
package com.solbelor.idl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solbelor.idl.GameLauncher;
import com.solbelor.idl.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {
  private MainActivity main;

  @Before
  public void startGame() {
    main = GameLauncher.launch().get();
  }

  @Test
  public void deviceIdDropsTheKnownDuplicateAndShortIds() {
    ContentResolver resolver = main.getContentResolver();
    Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "0123456789abcdef");
    assertEquals("0123456789abcdef", AndroidUtils.getDeviceID());
    Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    assertEquals("", AndroidUtils.getDeviceID());
    Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "0123456789abcd");
    assertEquals("", AndroidUtils.getDeviceID());
  }

  @Test
  public void telephonyFactsComeFromTheSim() {
    TelephonyManager tm = main.getSystemService(TelephonyManager.class);
    // The country comes from the SIM's ISO code, upper-cased, so "cn" gives "CN".
    shadowOf(tm).setSimCountryIso("cn");
    shadowOf(tm).setNetworkOperatorName("Carrier One");

    assertEquals("CN", AndroidUtils.getCountryCode());
    assertEquals("Carrier One", AndroidUtils.getNetOperator());
  }

  @Test
  public void memoryFiguresAreInMegabytes() throws Exception {
    int totalMb;
    // The expected total comes from the host's /proc/meminfo, whose first line gives MemTotal in
    // kB. For example, "MemTotal: 16384000 kB" gives 16384000 / 1024 = 16000 MB, so the test needs
    // a host that has that file.
    try (BufferedReader in = new BufferedReader(new FileReader("/proc/meminfo"))) {
      totalMb = Integer.parseInt(in.readLine().split("\\s+")[1]) / 1024;
    }
    assertEquals(totalMb, AndroidUtils.getDeviceRAMMemory());
    // Small means 1500 MB or less, with the limit included.
    assertEquals(totalMb <= 1500, AndroidUtils.IsASmallRamMemoryDevice());

    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    // 1610612736 bytes is 1536 × 1024 × 1024, so 1536 MB means dividing by 1024 twice.
    info.availMem = 1610612736L;
    shadowOf(main.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    assertEquals(1536, AndroidUtils.getAvailableMemory());
  }

  @Test
  public void wifiOnlyOnAnActiveWifiNetwork() {
    ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
    // Only an active Wi-Fi network counts; mobile gives false, and so must having no active
    // network at all.
    shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
    assertTrue(AndroidUtils.isWifi());
    shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
    assertFalse(AndroidUtils.isWifi());
    shadowOf(cm).setActiveNetworkInfo(null);
    assertFalse(AndroidUtils.isWifi());
  }

  @Test
  public void topActivityIsTheTopTaskOfThisPackage() {
    ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
    task.topActivity = new ComponentName(main, MainActivity.class);
    shadowOf(main.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    assertTrue(AndroidUtils.isTopActivity(main));

    // Only the top activity's package changes here, to another app's, which must give false.
    task.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
    assertFalse(AndroidUtils.isTopActivity(main));
  }

  @Test
  public void gameFolderIsMadeOnlyOnMountedStorage() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // The leading slash is part of the name given: "/game" ends up as the "game" folder under the
    // external storage root, and the folder is created.
    String dir = AndroidUtils.getSDCardChildDir("/game");
    assertEquals(new File(Environment.getExternalStorageDirectory(), "game").getPath(), dir);
    assertTrue(new File(dir).isDirectory());

    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
    // Unmounted storage gives an empty string, not a path.
    assertEquals("", AndroidUtils.getSDCardChildDir("/game"));
  }

  @Test
  public void copiedTextIsOnTheClipboard() {
    AndroidUtils.CopyPasteboard("invite code 42");

    assertEquals("invite code 42",
        main.getSystemService(ClipboardManager.class).getText().toString());
  }

  @Test
  public void installStartsThePackageArchiveInANewTask() {
    AndroidUtils.InstallAPK("/sdcard/update.apk");

    Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
    assertEquals("file:///sdcard/update.apk", install.getData().toString());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
  }

  @Test
  public void messageBoxShowsTitleMessageAndOneButton() {
    AndroidUtils.showMessageOK("Notice", "Server is busy", "OK");

    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Notice", shadowOf(dialog).getTitle().toString());
    assertEquals("Server is busy", shadowOf(dialog).getMessage().toString());
    // The single button is the neutral one and carries the third argument's text.
    assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
  }

  @Test
  public void urlOpensInANewTaskOrAnswersFalse() {
    assertTrue(AndroidUtils.startActivity("https://example.org/news", true));
    Intent view = shadowOf(main).getNextStartedActivity();
    assertEquals("https://example.org/news", view.getData().toString());
    assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    // From here on, Robolectric throws ActivityNotFoundException for an intent that no registered
    // activity handles, and the helper is expected to answer false in that state.
    shadowOf(main.getApplication()).checkActivities(true);
    assertFalse(AndroidUtils.startActivity("https://example.org/news", false));
  }

  private static NetworkInfo network(int type) {
    // Builds a connected, available NetworkInfo of the given type, with subtype 0.
    return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
        NetworkInfo.State.CONNECTED);
  }
}
