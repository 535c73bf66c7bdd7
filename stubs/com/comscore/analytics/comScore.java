package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the comScore SDK, which no registry here serves at this API. It sends nothing:
 * each call is written to the log.
 */
public class comScore {
  private static final String TAG = "comScore";

  public static void setAppContext(Context context) {
    Log.i(TAG, "appContext " + context.getPackageName());
  }

  public static void setAppName(String appName) {
    Log.i(TAG, "appName " + appName);
  }

  public static void setCustomerC2(String c2) {
    Log.i(TAG, "customerC2 set");
  }

  public static void setPublisherSecret(String secret) {
    Log.i(TAG, "publisherSecret set");
  }

  public static void onEnterForeground() {
    Log.i(TAG, "enterForeground");
  }
}
