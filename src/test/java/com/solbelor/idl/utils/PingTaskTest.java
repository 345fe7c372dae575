/*
 * Runs the real ping command twice: loopback must answer with a time of 0 or more, and a name
 * under .invalid with -1.
 */
package com.solbelor.idl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbelor.idl.GameLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PingTaskTest {

  @Test
  public void pingAnswersTheGameWithTheRoundTripOrMinusOne() throws Exception {
    GameLauncher.launch();

    AndroidUtils.ping("127.0.0.1", 2, 56);
    String[] reply = GameLauncher.awaitUnityMessage("OnPingResult").split("\\|");
    assertEquals("127.0.0.1", reply[0]);
    assertTrue(Double.parseDouble(reply[1]) >= 0);

    // Cleared so the wait cannot return the first reply, which would still be the newest
    // OnPingResult line.
    ShadowLog.clear();
    AndroidUtils.ping("no-such-host.invalid", 1, 56);
    assertEquals("no-such-host.invalid|-1", GameLauncher.awaitUnityMessage("OnPingResult"));
  }
}
