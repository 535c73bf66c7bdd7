package com.evtetec.stickers.activity.utils;

import android.app.Activity;

public class ActivityUtils {

    /*
     * If setContentView throws, a GC is triggered (which should clear unused layouts from memory)
     * and setContentView is called once more.
     */
    public static void setContentViewWithGCRetry(Activity activity, int resourceId) {
        try {
            activity.setContentView(resourceId);
        } catch (Throwable e) {
            System.gc();
            System.runFinalization();
            System.gc();
            // A second failure is not caught and propagates to the caller.
            activity.setContentView(resourceId);
        }
    }

}
