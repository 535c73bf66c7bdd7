/*
 * Sets up app-wide analytics when the process starts and triggers sticker search indexing once.
 * onCreate runs the setup in a fixed order. The DMO provider is created first because the closing
 * logAppStart call and the static getDMO accessor both read it. comScore and the Kochava tracker
 * are then configured with identifiers decoded from string resources. Last, the indexing service
 * starts only if a flag in the default SharedPreferences is unset. The provider lives in a static
 * field so other components, such as the sticker fragment, can log events through getDMO.
 */
package com.evtetec.stickers.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.comscore.analytics.comScore;
import com.evtetec.stickers.analytics.DMOAnalyticsProvider;
import com.evtetec.stickers.mickey_goo.R;
import com.evtetec.stickers.service.AppIndexingService;
import com.evtetec.stickers.util.StringDecoder;
import com.kochava.android.tracker.Feature;

import java.util.HashMap;

public class StickersApplication extends Application {

  private static DMOAnalyticsProvider mDMO;
  private static Feature mKochava;

  @Override
  public void onCreate() {
    super.onCreate();
    Context applicationContext = getApplicationContext();
    Class<StickersApplication> obfuscationKeyClass = StickersApplication.class;

    // Must run before mDMO.logAppStart below, because mDMO is null until initAnalytics assigns it.
    initAnalytics(applicationContext);
    initComScore(applicationContext, obfuscationKeyClass);
    initKochava(obfuscationKeyClass);
    indexStickersIfNecessary(applicationContext);

    mDMO.logAppStart();

  }

  /**
   * The flag is written right after startService rather than when indexing finishes, so later
   * launches skip indexing whatever the service's outcome; clearing app data clears the flag.
   */
  private void indexStickersIfNecessary(Context applicationContext) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

    boolean haveAlreadyIndexed = sharedPreferences.getBoolean("haveAlreadyIndexedKey", false);

    if (!haveAlreadyIndexed) {
      Intent stickerIndexing = new Intent(applicationContext, AppIndexingService.class);
      startService(stickerIndexing);

      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putBoolean("haveAlreadyIndexedKey", true);
      // apply updates the in-memory preferences at once and writes to disk in the background, so
      // later reads in this process already see true.
      editor.apply();
    }
  }

  private void initAnalytics(Context applicationContext) {
    mDMO = new DMOAnalyticsProvider(applicationContext);
  }

  /**
   * Both identifiers are decoded with the same key class passed in from onCreate, and
   * setAppContext is called before the other comScore setters.
   */
  private void initComScore(Context applicationContext, Class<StickersApplication> obfuscationKeyClass) {
    // The C2 and publisher secret are stored obfuscated and decoded here
    String obfuscatedC2 = getString(R.string.obfuscated_comscore_c2);
    String obfuscatedPublisherSecret = getString(R.string.obfuscated_comscore_secret);

    comScore.setAppContext(applicationContext);
    comScore.setAppName(applicationContext.getResources().getString(R.string.app_name));
    comScore.setCustomerC2(StringDecoder.cellophaneHashFromArrayString(obfuscatedC2, obfuscationKeyClass));
    comScore.setPublisherSecret(StringDecoder.cellophaneHashFromArrayString(obfuscatedPublisherSecret, obfuscationKeyClass));
  }

  /**
   * Returns null until onCreate has run initAnalytics.
   */
  public static DMOAnalyticsProvider getDMO() {
    return mDMO;
  }

  private void initKochava(Class obfuscationKeyClass) {
    // The Kochava App ID is stored obfuscated and decoded here
    String obfuscatedKochavaId = getString(R.string.obfuscated_kochava_app_id);

    // Create an HashMap object with parameters to initialize the Kochava tracker
    HashMap<String, Object> dataMap = new HashMap<>();
    // Tracker parameters: the decoded app ID under the library's app-ID key, with debug turned
    // off.
    dataMap.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, StringDecoder.cellophaneHashFromArrayString(obfuscatedKochavaId, obfuscationKeyClass));
    dataMap.put("debug", false);

    // Initialize the Kochava tracker
    mKochava = new Feature(getApplicationContext(), dataMap);
  }

}
