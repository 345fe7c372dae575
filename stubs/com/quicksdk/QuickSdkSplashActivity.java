// Stand-in for QuickSDK's splash activity, which cannot be had here. It shows a plain view in the
// background colour that the app gives and calls onSplashStop after a short delay.
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
  private static final long SPLASH_MILLIS = 500;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View view = new View(this);
    view.setBackgroundColor(getBackgroundColor());
    setContentView(view);
    view.postDelayed(this::onSplashStop, SPLASH_MILLIS);
  }

  public abstract int getBackgroundColor();

  public abstract void onSplashStop();
}
