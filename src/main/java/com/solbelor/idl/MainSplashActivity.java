/*
 * Splash screen that leads into MainActivity. It registers itself with PermissionProvider, so
 * permission requests made while it is showing report back here. Either the end of the splash or a
 * permission result that PermissionProvider claims launches MainActivity and closes this screen.
 */
package com.solbelor.idl;

import android.content.Intent;
import android.os.Bundle;

import com.solbelor.idl.utils.PermissionProvider;
import com.quicksdk.QuickSdkSplashActivity;

public class MainSplashActivity extends QuickSdkSplashActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PermissionProvider.init(this);
  }

  @Override public void onSplashStop() {
    startMainActivity();
  }

  private void startMainActivity() {
    //这里直接跳转到游戏MainActivity
    Intent mainIntent = new Intent(MainSplashActivity.this, MainActivity.class);
    startActivity(mainIntent);
    // Finishing removes the splash from the back stack, so Back from MainActivity does not return
    // here.
    finish();
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Any claimed result, granted or denied, moves on to the game.
    if (PermissionProvider.onRequestPermissionResult(requestCode, permissions, grantResults)) {
      startMainActivity();
      return;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override public int getBackgroundColor() {
    return 0;
  }
}
