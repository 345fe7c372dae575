/*
 * Hosts the game as its main activity and connects its lifecycle to the Countly wrapper and the
 * permission queue. onCreate gives this activity to both helpers before either can use it. onStart
 * and onStop are forwarded to Countly, which ignores them until InitCountly has succeeded.
 * Permission results go to PermissionProvider first and reach the superclass only when it does not
 * claim them.
 */
package com.solbelor.idl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.solbelor.idl.countly.CountlyInterface;
import com.solbelor.idl.utils.PermissionProvider;
import com.qk.unity.QuickUnityPlayerproxyActivity;
import com.quicksdk.Sdk;
import com.quicksdk.utility.AppConfig;

public class MainActivity extends QuickUnityPlayerproxyActivity {

  //外部访问的handler
  public static Handler mHandler = new Handler();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("FTCustom", "MainActivity Create");
    // Both helpers keep this activity in static fields; CountlyInterface.InitCountly does nothing
    // and PermissionProvider cannot check or request permissions until these calls have run.
    CountlyInterface.init(this);
    PermissionProvider.init(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    CountlyInterface.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    CountlyInterface.onStop();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    Log.d("FTCustom", "MainActivity Destroy");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // An exception from the superclass's result handling is logged and swallowed so it cannot take
    // down the activity; the log line does not include the exception itself.
    try {
      super.onActivityResult(requestCode, resultCode, data);
    } catch (Exception e) {
      Log.d("FTCustom", "onActivityResult throw exception");
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // True means the result matched PermissionProvider's pending request and was consumed there,
    // which may start the next queued request; other request codes fall through.
    if (PermissionProvider.onRequestPermissionResult(requestCode, permissions, grantResults)) {
      return;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override public String getProductCode() {
    // Product code and key are looked up by name in the SDK's app config on every call rather than
    // being stored here.
    return AppConfig.getInstance().getConfigValue("product_code");
  }

  @Override public String getProductKey() {
    return AppConfig.getInstance().getConfigValue("product_key");
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // Runs after the default back handling, so the SDK's exit flow follows whatever
    // super.onBackPressed did.
    Sdk.getInstance().exit(this);
  }
}
