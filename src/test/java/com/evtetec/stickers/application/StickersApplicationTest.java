/*
 * Checks what the application's start leaves behind, seen through the stub SDKs' log lines, the
 * started-service queue and the default shared preferences. comScore and Kochava are set up,
 * app_start is logged exactly once, one indexing service is started and the indexed flag is
 * stored. A second onCreate then starts no service.
 */
package com.evtetec.stickers.application;

import static com.evtetec.stickers.Host.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.evtetec.stickers.mickey_goo.R;
import com.evtetec.stickers.service.AppIndexingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StickersApplicationTest {

  @Test
  public void startSetsUpAnalyticsAndIndexesOnce() {
    StickersApplication app = (StickersApplication) RuntimeEnvironment.getApplication();

    assertTrue(logs("comScore").contains("appName " + app.getString(R.string.app_name)));
    assertTrue(logs("comScore").contains("customerC2 set"));
    // The Kochava stub logs its data map's key set, whose order depends on the map type, so either
    // order is accepted.
    assertTrue(logs("Kochava").contains("init [kochava_app_id, debug]") || logs("Kochava").contains("init [debug, kochava_app_id]"));
    assertEquals(1, Collections.frequency(logs("DMOAnalytics"), "app_start"));
    Intent indexing = shadowOf(app).getNextStartedService();
    assertEquals(AppIndexingService.class.getName(), indexing.getComponent().getClassName());
    // getNextStartedService takes the intent off the queue, so null here means exactly one service
    // was started.
    assertNull(shadowOf(app).getNextStartedService());
    assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("haveAlreadyIndexedKey", false));

    // The flag keeps a later start from indexing again
    app.onCreate();
    assertNull(shadowOf(app).getNextStartedService());
  }
}
