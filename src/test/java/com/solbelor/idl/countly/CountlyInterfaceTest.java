package com.solbelor.idl.countly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbelor.idl.GameLauncher;
import com.solbelor.idl.MainActivity;

import countly.CountlyServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** CountlyInterface and Countly keep static state for the whole test JVM: one flow, in order. */
@RunWith(RobolectricTestRunner.class)
public class CountlyInterfaceTest {

  @Test
  public void sessionsAndEventsReachTheServerOnlyAfterInit() throws Exception {
    CountlyServer server = CountlyServer.start(0);
    try {
      ActivityController<MainActivity> main = GameLauncher.launch();
      CountlyInterface.CountlyRecordEvent("too_early", 1);
      main.pause().stop().restart().resume();

      CountlyInterface.InitCountly(server.url(), "app-key", "dev-1");
      // Query string and form body land in the same map, so the check holds whichever the SDK
      // uses.
      Map<String, String> begin = await(server, r -> r.containsKey("begin_session"));
      assertEquals("dev-1", begin.get("device_id"));
      assertEquals("app-key", begin.get("app_key"));

      HashMap<String, String> segmentation = new HashMap<>();
      segmentation.put("level", "3");
      CountlyInterface.CountlyRecordEvent("count_only", 2);
      CountlyInterface.CountlyRecordEvent("with_sum", 3, 4.5);
      CountlyInterface.CountlyRecordEvent("with_segmentation", segmentation, 5);
      CountlyInterface.CountlyRecordEvent("with_both", segmentation, 6, 7.5);
      // Overloads without a sum must give sum 0, and those without segmentation an empty map. For
      // example, "count_only" with 2 must arrive as count 2.0, sum 0.0 and {}.
      assertEvent(server, "count_only", 2, 0, Map.of());
      assertEvent(server, "with_sum", 3, 4.5, Map.of());
      assertEvent(server, "with_segmentation", 5, 0, segmentation);
      assertEvent(server, "with_both", 6, 7.5, segmentation);

      main.pause().stop();
      await(server, r -> r.containsKey("end_session"));
      main.restart();
      // r != begin is an identity check, so the first session's request, still in the list, cannot
      // satisfy this wait.
      await(server, r -> r.containsKey("begin_session") && r != begin);
      for (Map<String, String> request : server.requests()) {
        assertTrue(CountlyServer.events(request).stream()
            .noneMatch(e -> e.get("key").equals("too_early")));
      }
    } finally {
      server.stop();
    }
  }

  private static void assertEvent(CountlyServer server, String key, int count, double sum,
      Map<String, String> segmentation) throws InterruptedException {
    Map<String, String> request = await(server, r -> CountlyServer.events(r).stream()
        .anyMatch(e -> e.get("key").equals(key)));
    Map<String, Object> event = CountlyServer.events(request).stream()
        .filter(e -> e.get("key").equals(key)).findFirst().get();
    assertEquals((double) count, event.get("count"));
    assertEquals(sum, event.get("sum"));
    // Segmentation values must arrive as JSON strings; "3" sent as a number would read back as 3.0
    // and not equal "3".
    assertEquals(segmentation, event.get("segmentation"));
  }

  /** Waits up to ten seconds for a request that matches and returns it. */
  private static Map<String, String> await(CountlyServer server, Predicate<Map<String, String>> match)
      throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      for (Map<String, String> request : server.requests()) {
        // The first match in arrival order wins, and requests() is read afresh each round.
        if (match.test(request)) return request;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no matching request among " + server.requests());
  }
}
