/*
 * Checks that the app's DMO analytics provider cuts each event field to its length limit before it
 * logs the event. It calls the three log methods with runs of x longer than the limits, reads each
 * event back from the "DMOAnalytics" log as JSON, and compares field lengths. A field already
 * under its limit comes back unchanged.
 */
package com.evtetec.stickers.analytics;

import static com.evtetec.stickers.Host.awaitLog;
import static org.junit.Assert.assertEquals;

import com.evtetec.stickers.application.StickersApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DMOAnalyticsProviderTest {

  /**
   * Fills a fresh char array, whose chars are all NUL, by replacing each one with x. For example,
   * text(3) gives "xxx" and text(0) gives "".
   */
  private static String text(int length) {
    return new String(new char[length]).replace('\0', 'x');
  }

  /** The event whose first field starts with x: the screens log others from other threads. */
  private static JSONObject logged(String event, String firstField) throws Exception {
    // The line is the event name, a space, then the JSON, so this prefix matches an object whose
    // first key is firstField and whose value starts with x. The substring drops the name and the
    // space.
    String message = awaitLog("DMOAnalytics", event + " {\"" + firstField + "\":\"x");
    return new JSONObject(message.substring(event.length() + 1));
  }

  @Test
  public void eventFieldsAreCutToTheirLimits() throws Exception {
    DMOAnalyticsProvider dmo = StickersApplication.getDMO();

    // 300 chars are expected cut to 256 and 70 to 64, while "to" is under the limit and must stay
    // whole.
    dmo.logNavigationEvent(text(300), text(70), "to");
    JSONObject navigation = logged("navigation_action", "button_pressed");
    assertEquals(256, navigation.getString("button_pressed").length());
    assertEquals(64, navigation.getString("from_location").length());
    assertEquals("to", navigation.getString("to_location"));

    // 40 and 33 chars are both expected cut to 32, and 60 to 50, so the type limit differs from
    // the other two.
    dmo.logGameEvent(text(40), text(33), text(60));
    JSONObject game = logged("game_action", "action");
    assertEquals(32, game.getString("action").length());
    assertEquals(32, game.getString("context").length());
    assertEquals(50, game.getString("type").length());

    dmo.logPageView(text(65));
    assertEquals(64, logged("page_view", "location").getString("location").length());
  }
}
