/*
 * Checks local notifications through Robolectric's alarm and notification shadows: adding one
 * schedules a wakeup alarm whose firing posts it, and cancelling leaves no alarm. Each test
 * launches the game afresh and inspects its activity's services.
 */
package com.solbelor.idl.localNotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.solbelor.idl.GameLauncher;
import com.solbelor.idl.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationMgrTest {
  private MainActivity main;
  private ShadowAlarmManager alarms;

  @Before
  public void startGame() {
    main = GameLauncher.launch().get();
    alarms = shadowOf(main.getSystemService(AlarmManager.class));
  }

  @Test
  public void firedAlarmPostsTheNotificationTitledWithTheAppLabel() throws Exception {
    long now = SystemClock.elapsedRealtime();
    NotificationMgr.addNotification(5, "Energy is full", 60);

    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
    // 60 s are asked for, but 61 000 ms are expected on the elapsed-realtime clock. That clock
    // does not move in Robolectric until the looper is advanced.
    assertEquals(now + 61_000, alarm.triggerAtTime);

    // Fires the alarm by hand rather than moving the clock; idling then delivers the broadcast.
    alarm.operation.send();
    shadowOf(Looper.getMainLooper()).idle();
    Notification posted =
        shadowOf(main.getSystemService(NotificationManager.class)).getNotification(5);
    // The title is expected to be the app's label, "IDL", and the text what the caller gave.
    assertEquals("IDL", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Energy is full",
        posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }

  @Test
  public void cancelledNotificationLeavesNoAlarm() {
    NotificationMgr.addNotification(6, "Come back", 60);
    NotificationMgr.cancleNotification(6);

    assertNull(alarms.peekNextScheduledAlarm());
  }
}
