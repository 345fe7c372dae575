/*
 * Static helpers, called from the Unity game, that read device and network facts and perform
 * simple actions through the current Unity activity. Most of them use UnityPlayer.currentActivity
 * or its application context. Memory figures come either from /proc/meminfo or from
 * ActivityManager and are given in megabytes. No state is kept between calls.
 */
package com.solbelor.idl.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AndroidUtils {

  /**
   * A rejected ID comes back as "" rather than null; for example, a 10-character ID returns "".
   */
  public static final String getDeviceID() {
    ContentResolver cr = UnityPlayer.currentActivity.getApplicationContext().getContentResolver();
    String androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
    //排除默认重复 ID: 9774d56d682e549c 以及过短的id
    return androidId == null || androidId.equals("9774d56d682e549c")||androidId.length()<15
        ? ""
        : androidId;
  }

  public static final String getCountryCode() {
    TelephonyManager tm =
        (TelephonyManager) UnityPlayer.currentActivity.getApplicationContext()
            .getSystemService(Context.TELEPHONY_SERVICE);
    // Upper-cased, so "cn" becomes "CN".
    String countryCode = tm.getSimCountryIso(); //hk cn tw
    return countryCode.toUpperCase();
  }

  //处于前台显示
  public static boolean isTopActivity(Context context) {
    // Compares this app's package with that of the top activity of the most recent task;
    // getRunningTasks(1) returns at most one entry, and an empty list gives false.
    String packageName = context.getPackageName();
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> runningTaskInfos =
        activityManager.getRunningTasks(1);
    if (runningTaskInfos.size() > 0) {
      if (packageName.equals(runningTaskInfos.get(0).topActivity.getPackageName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Both this and getOSVersion return the user-visible release string, not the API level.
   */
  public static final String getSdkVersion() {
    return Build.VERSION.RELEASE;
  }

  public static final String getDeviceMode() {
    return Build.MODEL;
  }

  public static final String getDeviceBrand() {
    return Build.BRAND;
  }

  public static final String getDeviceVendor() {
    return Build.MANUFACTURER;
  }

  public static final String getOSVersion() {
    return Build.VERSION.RELEASE;
  }

  /**
   * Only the first line of /proc/meminfo is read, and after splitting on whitespace its value sits
   * at index 1 in kB. For example, "MemTotal: 2048000 kB" gives 2048000 / 1024 = 2000 MB, which is
   * above the limit and returns false.
   */
  public static final boolean IsASmallRamMemoryDevice() {
    boolean isSmallRamMemoryDevice = false;
    try {
      FileReader fstream = new FileReader("/proc/meminfo");
      BufferedReader in = new BufferedReader(fstream, 8192);
      String line = in.readLine();
      String[] str = line.split("\\s+");
      for (String temp : str) {
        // Each token is logged with the whole line as its tag.
        Log.i(line, temp + "\t");
      }

      int ramSize = Integer.parseInt(str[1]) / 1024;
      in.close();

      // The limit is inclusive: exactly 1500 MB counts as small. If reading fails with an
      // IOException, the method returns false.
      if (ramSize <= 1500) {
        isSmallRamMemoryDevice = true;
      }
    } catch (IOException e) {
    }
    return isSmallRamMemoryDevice;
  }

  /**
   * Parses the same way as IsASmallRamMemoryDevice but returns the size in MB, or 0 when the file
   * cannot be read.
   */
  public static final int getDeviceRAMMemory() {
    int ramSize = 0;
    try {
      FileReader fstream = new FileReader("/proc/meminfo");
      BufferedReader in = new BufferedReader(fstream, 8192);
      String line = in.readLine();
      String[] str = line.split("\\s+");
      for (String temp : str) {
        Log.i(line, temp + "\t");
      }
      ramSize = Integer.parseInt(str[1]) / 1024;
      in.close();
    } catch (IOException e) {
    }
    return ramSize;
  }

  public static int getAvailableMemory() {
    Context context = UnityPlayer.currentActivity.getApplicationContext();
    ActivityManager am =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(memoryInfo);
    // Bytes are converted to MB by integer division; for example, 3221225472 bytes gives 3072.
    return (int) (memoryInfo.availMem / (1024 * 1024));
  }

  public static final boolean isWifi() {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) UnityPlayer.currentActivity.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    // Only the active network counts: no active network, or one of any other type, gives false.
    if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
      return true;
    }
    return false;
  }

  public static final String getCountry() {
    // Comes from the default locale, not from the SIM, so it can differ from getCountryCode.
    return Locale.getDefault().getCountry();
  }

  public static final String getNetOperator() {
    TelephonyManager tm =
        (TelephonyManager) UnityPlayer.currentActivity.getApplicationContext()
            .getSystemService(Context.TELEPHONY_SERVICE);
    // "" is returned only when the telephony service is unavailable.
    if (tm != null) {
      return tm.getNetworkOperatorName();
    }
    return "";
  }

  public static final String getSDCardChildDir(String folderName) {
    String sdcardFilePath = "";
    String isSdcardExist = Environment.getExternalStorageState();
    if (isSdcardExist.equals(Environment.MEDIA_MOUNTED)) {
      // folderName is appended directly to the storage root, so it must begin with a separator;
      // "/logs" gives the root followed by /logs.
      sdcardFilePath = Environment.getExternalStorageDirectory() + folderName;
      // create folder if not exists
      boolean isCreateOK = true;
      File dir = new File(sdcardFilePath);
      if (dir.exists() == false) {
        Log.d("Shark Debug Info", "folder is not exists, create dir!");
        isCreateOK = dir.mkdirs();
      }

      // "" means the storage is not mounted or the folder could not be created; a folder that
      // already exists keeps its path.
      if (!isCreateOK) sdcardFilePath = "";
    }
    return sdcardFilePath;
  }

  public static final void CopyPasteboard(String strMessage) {
    ClipboardManager manager =
        (ClipboardManager) UnityPlayer.currentActivity.getApplicationContext()
            .getSystemService(Context.CLIPBOARD_SERVICE);
    manager.setText(strMessage);
  }

  public static void InstallAPK(String filePath) {
    Intent intent = new Intent();
    // NEW_TASK is needed because the activity is started from the application context, not from an
    // activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
    UnityPlayer.currentActivity.getApplicationContext().startActivity(intent);
  }

  public static void showMessageOK(String title, String message, String okLabel) {
    AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
    builder.setTitle(title)
        .setMessage(message)
        .setNeutralButton(okLabel, null)
        .create()
        .show();
  }

  public static boolean startActivity(String url, boolean openNewTask) {
    try {
      Intent intent = new Intent();
      intent.setData(Uri.parse(url));
      if (openNewTask) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      // Any exception here, such as no activity handling the URI, makes the method return false.
      // True means only that startActivity returned without throwing.
      UnityPlayer.currentActivity.startActivity(intent);
    } catch (Exception exception) {
      return false;
    }

    return true;
  }

  public static void ping(String ip, int timeout, int packetSize)  {
    // Passes the arguments unchanged to PingTask.startPing.
    PingTask.startPing(ip,timeout, packetSize);
  }

}
