/*
 * Stand-in for the AdTiming ads SDK (an ads service, not rebuilt): init succeeds on the main
 * thread; pause and resume do nothing else.
 */
package com.adtiming.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdTimingAds {
    public static void setLogEnable(boolean enable) {
    }

    public static void init(Activity activity, String appKey, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
