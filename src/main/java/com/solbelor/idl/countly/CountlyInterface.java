/*
 * Static wrapper around the Countly SDK for calls made by the game. init stores the activity,
 * InitCountly starts Countly at most once, and the lifecycle and event methods do nothing until
 * that start has succeeded. Each SDK call is wrapped so that its exception is logged instead of
 * thrown.
 */
package com.solbelor.idl.countly;

import android.util.Log;

import com.solbelor.idl.MainActivity;

import java.util.HashMap;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.DeviceId;

public class CountlyInterface {
  /**
   * Set by init from MainActivity.onCreate; InitCountly returns early while it is null.
   */
  private static MainActivity mActivity;
  /**
   * Becomes true only after a successful InitCountly; it blocks a second init and gates onStart,
   * onStop and every CountlyRecordEvent overload.
   */
  private static boolean mInit = false;

  public static boolean init(MainActivity activity) {
    mActivity = activity;
    return true;
  }

  public static void InitCountly(String serverUrl, String appKey, String deviceId) {
    if (mActivity == null) return;
    if (mInit) return;
    try {
      // An empty deviceId lets Countly produce an OPEN_UDID-type ID; a null deviceId throws here,
      // is caught and logged, and leaves mInit false.
      if (deviceId.isEmpty()) {
        Countly.sharedInstance()
            .init(mActivity, serverUrl, appKey, null, DeviceId.Type.OPEN_UDID);
      } else {
        Countly.sharedInstance().init(mActivity, serverUrl, appKey, deviceId);
      }
      // A queue size of 1 sends each event as soon as it is recorded; SetEventQueneSizeToSend can
      // change this later.
      Countly.sharedInstance().setEventQueueSizeToSend(1);
      // The session is started here because MainActivity's onStart forwarding is skipped while
      // mInit is still false.
      Countly.sharedInstance().onStart(mActivity);
      // Set only after every call above has succeeded, so a failed attempt can be retried by
      // calling InitCountly again.
      mInit = true;
    } catch (Exception e) {
      Log.d("Unity", "Countly Init Exception: " + Log.getStackTraceString(e));
    }
  }

  public static void onStart() {
    if (!mInit) return;
    try {
      Countly.sharedInstance().onStart(mActivity);
    } catch (Exception e) {
      Log.d("Unity", "Countly onStart Exception: " + Log.getStackTraceString(e));
    }
  }

  public static void onStop() {
    if (!mInit) return;
    try {
      Countly.sharedInstance().onStop();
    } catch (Exception e) {
      Log.d("Unity", "Countly onStop Exception: " + Log.getStackTraceString(e));
    }
  }

  //example
  //INTPTR.ZERO,"key",10
  public static void CountlyRecordEvent(String key, int count) {
    // Events recorded before InitCountly succeeds are dropped, not buffered.
    if (!mInit) return;
    try {
      Countly.sharedInstance().recordEvent(key, count);
    } catch (Exception e) {
      Log.d("Unity", "Countly CountlyRecordEvent Exception: " + Log.getStackTraceString(e));
    }
  }

  //example
  //INTPTR.ZERO,"key",10,100
  public static void CountlyRecordEvent(String key, int count, double sum) {
    if (!mInit) return;
    try {
      Countly.sharedInstance().recordEvent(key, count, sum);
    } catch (Exception e) {
      Log.d("Unity", "Countly CountlyRecordEvent Exception: " + Log.getStackTraceString(e));
    }
  }

  //example
  //INTPTR.ZERO,"key",10
  public static void CountlyRecordEvent(String key, HashMap<String, String> segmentation, int count) {
    if (!mInit) return;
    try {
      Countly.sharedInstance().recordEvent(key, segmentation, count);
    } catch (Exception e) {
      Log.d("Unity", "Countly CountlyRecordEvent Exception: " + Log.getStackTraceString(e));
    }
  }

  //example
  //INTPTR.ZERO,"key",10,100
  public static void CountlyRecordEvent(String key, HashMap<String, String> segmentation, int count,
      double sum) {
    if (!mInit) return;
    try {
      Countly.sharedInstance().recordEvent(key, segmentation, count, sum);
    } catch (Exception e) {
      Log.d("Unity", "Countly CountlyRecordEvent Exception: " + Log.getStackTraceString(e));
    }
  }

  /**
   * Unlike the other methods this one is not gated on mInit, so it can be called before
   * InitCountly.
   */
  public static void SetEventQueneSizeToSend(int size) {
    try {
      Countly.sharedInstance().setEventQueueSizeToSend(size);
    } catch (Exception e) {
      Log.d("Unity", "Countly SetEventQueneSizeToSend Exception: " + Log.getStackTraceString(e));
    }
  }
}
