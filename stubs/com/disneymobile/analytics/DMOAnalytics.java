package com.disneymobile.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the analytics SDK, which no registry here serves. It sends nothing: each call is
 * written to the log with the event's name and JSON.
 */
public class DMOAnalytics {
  private static final String TAG = "DMOAnalytics";

  private static DMOAnalytics sharedManager;

  /** Throws IllegalStateException until an instance has been constructed. */
  public static synchronized DMOAnalytics sharedAnalyticsManager() {
    if (sharedManager == null) {
      throw new IllegalStateException("DMOAnalytics has not been initialized");
    }
    return sharedManager;
  }

  public DMOAnalytics(Context context, String appKey, String appSecret) {
    synchronized (DMOAnalytics.class) {
      sharedManager = this;
    }
    Log.i(TAG, "init");
  }

  public void setAutoBacklogMode(boolean autoBacklog) {
    Log.i(TAG, "autoBacklogMode " + autoBacklog);
  }

  public void setRestrictedTracking(boolean restricted) {
    Log.i(TAG, "restrictedTracking " + restricted);
  }

  public void logAnalyticsEventAppStart() {
    Log.i(TAG, "app_start");
  }

  public void logAnalyticsEventAppForeground() {
    Log.i(TAG, "app_foreground");
  }

  public void logAnalyticsEventAppBackground() {
    Log.i(TAG, "app_background");
  }

  public void logEventWithContext(String eventName, JSONObject eventContext) {
    Log.i(TAG, eventName + " " + eventContext);
  }
}
