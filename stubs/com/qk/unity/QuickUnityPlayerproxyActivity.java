// Stand-in for QuickSDK's Unity host activity, which cannot be had here. It makes itself Unity's
// current activity and initialises the channel SDK with the product's credentials, which it logs.
package com.qk.unity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public abstract class QuickUnityPlayerproxyActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    UnityPlayer.currentActivity = this;
    Log.i("QuickSDK", "init product_code=" + getProductCode() + " product_key=" + getProductKey());
  }

  public abstract String getProductCode();

  public abstract String getProductKey();
}
