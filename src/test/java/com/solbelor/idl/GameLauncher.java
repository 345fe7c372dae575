package com.solbelor.idl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as Android does: the launcher's splash, then the MainActivity it starts. */
public final class GameLauncher {
  private GameLauncher() {
  }

  /** Lets the splash run out and returns the intent it started. */
  public static Intent runSplash(MainSplashActivity splash) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    return shadowOf(splash).getNextStartedActivity();
  }

  public static ActivityController<MainActivity> launch() {
    MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
    return Robolectric.buildActivity(MainActivity.class, runSplash(splash)).setup();
  }

  /**
   * Runs the UI thread until the game has received a message for GameSDK.method, within ten
   * seconds, and returns the newest one's argument, or null.
   */
  public static String awaitUnityMessage(String method) throws InterruptedException {
    String prefix = "GameSDK." + method + "(";
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
      for (int j = logs.size() - 1; j >= 0; j--) {
        String msg = logs.get(j).msg;
        if (msg.startsWith(prefix)) {
          return msg.substring(prefix.length(), msg.length() - 1);
        }
      }
      Thread.sleep(100);
    }
    return null;
  }
}
