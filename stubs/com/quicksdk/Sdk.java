// Stand-in for QuickSDK's Sdk entry point, which cannot be had here. Exit finishes the activity.
package com.quicksdk;

import android.app.Activity;

public class Sdk {
  private static final Sdk INSTANCE = new Sdk();

  public static Sdk getInstance() {
    return INSTANCE;
  }

  public void exit(Activity activity) {
    activity.finish();
  }
}
