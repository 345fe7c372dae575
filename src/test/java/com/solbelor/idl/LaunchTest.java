/*
 * Robolectric checks of start-up: the splash hands over to MainActivity and finishes, and
 * MainActivity reports its product credentials and becomes Unity's current activity. Back finishes
 * it, and the generated R and Manifest classes agree with the packaged resources and manifest.
 */
package com.solbelor.idl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solbelor.idl.cnqk.chn0.quick.Manifest;
import com.solbelor.idl.cnqk.chn0.quick.resources.R;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @Test
  public void splashStartsMainActivityAndFinishes() {
    MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
    Intent next = GameLauncher.runSplash(splash);

    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }

  @Test
  public void mainActivityGivesTheConfiguredCredentialsAndBecomesCurrent() {
    MainActivity main = GameLauncher.launch().get();

    // The expected credentials are literals, so they must change together with the values
    // MainActivity reports.
    assertEquals("idl-product-code", main.getProductCode());
    assertEquals("idl-product-key", main.getProductKey());
    // assertSame needs the very activity built here, not merely an equal one.
    assertSame(main, UnityPlayer.currentActivity);
  }

  @Test
  public void backLeavesTheGame() {
    MainActivity main = GameLauncher.launch().get();
    main.onBackPressed();

    assertTrue(main.isFinishing());
  }

  @Test
  public void everyResourceInRResolvesByName() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Every nested class of R, and every static int in it, must resolve back to its own name and
    // to a type named like the class. For example, R.layout.qk_game_view_loading must give entry
    // "qk_game_view_loading" of type "layout".
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getDeclaredFields()) {
        int id = field.getInt(null);
        assertEquals(field.getName(), context.getResources().getResourceEntryName(id));
        assertEquals(type.getSimpleName(), context.getResources().getResourceTypeName(id));
      }
    }
    View loading = LayoutInflater.from(context).inflate(R.layout.qk_game_view_loading, null);
    assertTrue(loading.findViewById(R.id.qk_img_loading) instanceof ImageView);
  }

  @Test
  public void manifestDeclaresTheMessagePermission() throws Exception {
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    // getPermissionInfo throws NameNotFoundException for a permission the manifest does not
    // declare, which fails the test before the comparison.
    assertEquals(Manifest.permission.C2D_MESSAGE,
        pm.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).name);
  }
}
