/*
 * Tests how permission requests from the game reach Android and come back. requestPermission
 * answers at once whether the permission is held, asks Android one request at a time, and queues
 * the rest. Each outcome is reported as GameSDK.OnPermissionRequest("code|permission|1 or 0"), and
 * calling onRequestPermissionsResult directly plays the user's answer.
 */
package com.solbelor.idl.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.solbelor.idl.GameLauncher;
import com.solbelor.idl.MainActivity;
import com.solbelor.idl.MainSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PermissionProviderTest {
  private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
  private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
  private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
  private static final int DENIED = PackageManager.PERMISSION_DENIED;

  @Test
  public void resultOfAnUngrantedRequestReachesTheGame() throws Exception {
    MainActivity main = GameLauncher.launch().get();

    // false means the permission is not held yet; the reply then carries the code, the permission
    // and 1 for granted, as in "1|android.permission.READ_PHONE_STATE|1".
    assertFalse(PermissionProvider.requestPermission(PHONE, 1));
    assertAsked(main, 1, PHONE);
    main.onRequestPermissionsResult(1, new String[] {PHONE}, new int[] {GRANTED});
    assertEquals("1|" + PHONE + "|1", GameLauncher.awaitUnityMessage("OnPermissionRequest"));

    assertFalse(PermissionProvider.requestPermission(STORAGE, 2));
    main.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {DENIED});
    assertEquals("2|" + STORAGE + "|0", GameLauncher.awaitUnityMessage("OnPermissionRequest"));
  }

  @Test
  public void requestWhileOneIsPendingIsQueuedAndAskedAfterTheResult() throws Exception {
    MainActivity main = GameLauncher.launch().get();

    assertFalse(PermissionProvider.requestPermission(PHONE, 1));
    // The second request also answers false but is held back, so Android's last request is still
    // code 1.
    assertFalse(PermissionProvider.requestPermission(STORAGE, 2));
    assertAsked(main, 1, PHONE);

    main.onRequestPermissionsResult(1, new String[] {PHONE}, new int[] {DENIED});
    // Only after the first result is the queued permission asked, under its own code 2.
    assertAsked(main, 2, STORAGE);
    main.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {GRANTED});
    assertEquals("2|" + STORAGE + "|1", GameLauncher.awaitUnityMessage("OnPermissionRequest"));
  }

  @Test
  public void interruptedRequestCountsAsDeniedAndTheQueueMovesOn() throws Exception {
    MainActivity main = GameLauncher.launch().get();
    PermissionProvider.requestPermission(PHONE, 1);
    PermissionProvider.requestPermission(STORAGE, 2);

    // Empty arrays are what Android delivers for an interrupted dialog. The reply then has an
    // empty permission field and 0, and the queue still moves on.
    main.onRequestPermissionsResult(1, new String[0], new int[0]);
    assertEquals("1||0", GameLauncher.awaitUnityMessage("OnPermissionRequest"));
    assertAsked(main, 2, STORAGE);
  }

  @Test
  public void queuedRequestGrantedMeanwhileIsAnsweredWithoutAsking() throws Exception {
    MainActivity main = GameLauncher.launch().get();
    PermissionProvider.requestPermission(PHONE, 1);
    PermissionProvider.requestPermission(STORAGE, 2);
    // STORAGE is granted while it waits in the queue.
    shadowOf(main).grantPermissions(STORAGE);

    main.onRequestPermissionsResult(1, new String[] {PHONE}, new int[] {GRANTED});
    // awaitUnityMessage returns the newest OnPermissionRequest line, so this reads request 2's
    // reply even if request 1's came first. No dialog was shown for it, since Android's last
    // request is still code 1.
    assertEquals("2|" + STORAGE + "|1", GameLauncher.awaitUnityMessage("OnPermissionRequest"));
    assertAsked(main, 1, PHONE);
  }

  @Test
  public void grantedPermissionAnswersTrueAndSendsNothing() {
    MainActivity main = GameLauncher.launch().get();
    shadowOf(main).grantPermissions(PHONE);

    assertTrue(PermissionProvider.checkPermission(PHONE));
    assertTrue(PermissionProvider.requestPermission(PHONE, 1));
    // A held permission neither asks Android nor sends the game any message.
    assertNull(shadowOf(main).getLastRequestedPermission());
    assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
  }

  @Test
  public void resultConsumedOnTheSplashMovesOnToMainActivity() {
    MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
    // The looper is not advanced, so the stub splash's 500 ms hand-over has not fired when the
    // result is delivered.
    PermissionProvider.requestPermission(PHONE, 3, false);

    splash.onRequestPermissionsResult(3, new String[] {PHONE}, new int[] {GRANTED});
    assertEquals(MainActivity.class.getName(),
        shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }

  private static void assertAsked(Activity activity, int requestCode, String permission) {
    // Only the latest request made to Android is kept, so this checks the most recent dialog, not
    // how many there were.
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertEquals(requestCode, request.requestCode);
    assertArrayEquals(new String[] {permission}, request.requestedPermissions);
  }
}
