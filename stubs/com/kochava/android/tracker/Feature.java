package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Kochava attribution tracker, which no registry here serves. It sends nothing:
 * its start is written to the log.
 */
public class Feature {
  private static final String TAG = "Kochava";

  public static class INPUTITEMS {
    public static final String KOCHAVA_APP_ID = "kochava_app_id";
  }

  public Feature(Context context, Map<String, Object> dataMap) {
    Log.i(TAG, "init " + dataMap.keySet());
  }
}
