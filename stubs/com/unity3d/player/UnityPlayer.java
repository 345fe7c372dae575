// Stand-in for the Unity engine's UnityPlayer, which cannot be had here. It holds the current
// activity and logs each message that the Java side sends to the game's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
  public static Activity currentActivity;

  public static void UnitySendMessage(String gameObject, String methodName, String message) {
    Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
  }
}
