/*
 * Sends app lifecycle, page view, navigation and game action events to a DMOAnalytics instance.
 * The key and secret are decoded from string resources at construction, while the analytics
 * instance is fetched or created lazily on first use and then kept. Each log method builds a JSON
 * context whose fields are cut to fixed lengths and sends it under an event name, and failures are
 * logged and swallowed. The sticker and about helpers forward to these methods with fixed
 * locations or an empty type.
 */
package com.evtetec.stickers.analytics;

import android.content.Context;
import android.util.Log;

import com.evtetec.stickers.application.StickersApplication;
import com.evtetec.stickers.mickey_goo.R;
import com.evtetec.stickers.service.Sticker;
import com.evtetec.stickers.util.StringDecoder;
import com.disneymobile.analytics.DMOAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class DMOAnalyticsProvider {
    private static final String TAG = DMOAnalyticsProvider.class.getSimpleName();

    private DMOAnalytics analyticsInstance = null;
    private Context mContext = null;
    /**
     * Only assigned true in the constructor, so every guarded method sends its event.
     */
    private boolean mEnabled;
    private String mKey;
    private String mSecret;
    /**
     * Makes logAppStart send the start event at most once per provider instance.
     */
    private boolean mAppStartLogged;

    public DMOAnalyticsProvider(Context appContext) {
        mContext = appContext;
        mEnabled = true;
        String obfuscatedDMOKey = mContext.getResources().getString(R.string.obfuscated_dmo_key);
        String obfuscatedDMOSecret = mContext.getResources().getString(R.string.obfuscated_dmo_secret);
        mKey = StringDecoder.cellophaneHashFromArrayString(obfuscatedDMOKey, StickersApplication.class);
        mSecret = StringDecoder.cellophaneHashFromArrayString(obfuscatedDMOSecret, StickersApplication.class);
    }

    private DMOAnalytics getAnalyticsInstance() {
        if (analyticsInstance == null) {
            try {
                // Reuses the shared manager when available; if that call throws
                // IllegalStateException, a new instance is built from this provider's context, key
                // and secret.
                analyticsInstance = DMOAnalytics.sharedAnalyticsManager();
            } catch (IllegalStateException e) {
                Log.i(TAG, "DMO IllegalStateException is safe to ignore, initializing DMO...", e);
                analyticsInstance = new DMOAnalytics(mContext, mKey, mSecret);
            }
            // Both settings are applied once, on whichever path produced the instance.
            analyticsInstance.setAutoBacklogMode(true);
            analyticsInstance.setRestrictedTracking(false);

            Log.d(TAG,"analyticsInstance " + analyticsInstance.toString());
        }
        return analyticsInstance;
    }

    /**
     * Returns at most maxChars characters and passes null or shorter strings through unchanged;
     * for example, chop("abcdef", 4) gives "abcd".
     */
    private String chop(String in, int maxChars) {
        if (in != null && in.length() > maxChars) {
            return in.substring(0, maxChars);
        }
        return in;
    }

    public void setAppInForeground() {
        if (mEnabled) {
            getAnalyticsInstance().logAnalyticsEventAppForeground();
        }
    }

    public void setAppInBackground() {
        if (mEnabled) {
            getAnalyticsInstance().logAnalyticsEventAppBackground();
        }
    }

    public void logAppStart() {
        if (mEnabled && !mAppStartLogged) {
            getAnalyticsInstance().logAnalyticsEventAppStart();
            mAppStartLogged = true;
        }
    }

    public void logGameEvent(String actionName, String gameContextName, String type) {
        if (mEnabled) {
         JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", chop(actionName, 32));
                jsonObject.put("context", chop(gameContextName, 32));
                jsonObject.put("type", chop(type, 50));
                // player_id is always sent as an empty string.
                jsonObject.put("player_id", chop("", 32));
                getAnalyticsInstance().logEventWithContext("game_action", jsonObject);
            } catch (JSONException jex) {
                Log.w(TAG, "Couldn't log event: " + jex);

            }
        }
    }

    public void logPageView(String pageName) {
        if (mEnabled) {
            try {
                JSONObject jsonObjectPage = new JSONObject();
                jsonObjectPage.put("location", chop(pageName, 64));
                // page_url is always sent empty; only the location carries the page name, cut to
                // 64 characters.
                jsonObjectPage.put("page_url", "");
                getAnalyticsInstance().logEventWithContext("page_view", jsonObjectPage);
            } catch (Exception ex) {
                Log.w(TAG, "Couldn't log analytics page view: " + ex);
            }
        }
    }

    public void logNavigationEvent(String action, String from, String to) {
        if (mEnabled) {
            try {
                JSONObject jsonObjectPage = new JSONObject();
                // The button name may be up to 256 characters, while both locations are cut to 64.
                jsonObjectPage.put("button_pressed", chop(action, 256));
                jsonObjectPage.put("from_location", chop(from, 64));
                jsonObjectPage.put("to_location", chop(to, 64));
                getAnalyticsInstance().logEventWithContext("navigation_action", jsonObjectPage);
            } catch (Exception ex) {
                Log.w(TAG, "Couldn't log analytics page view: " + ex);
            }
        }
    }


    public void logStickerPageView(Sticker sticker) {
        // The sticker's analytics id serves as the page name.
        logPageView(sticker.getAnalyticsID());
    }

    public void logAboutNavigation(String action, String urlString) {
        // "about" is the fixed source location, and the URL becomes the destination, cut to 64
        // characters.
        logNavigationEvent(action, "about", urlString);
    }

    public void logStickerShare (String actionName, Sticker sticker) {
        // The sticker's analytics id becomes the game context, and the type is always empty.
        logGameEvent(actionName, sticker.getAnalyticsID(), "");
    }
}
