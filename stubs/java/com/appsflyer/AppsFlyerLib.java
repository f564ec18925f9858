/*
 * Stand-in for AppsFlyer attribution (an ads service): with no attribution server here, a
 * listener registered once the SDK has started gets onConversionDataFail on the main thread.
 */
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener listener;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        started = true;
        report();
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        this.listener = listener;
        report();
    }

    private void report() {
        AppsFlyerConversionListener answer = listener;
        if (started && answer != null) {
            new Handler(Looper.getMainLooper()).post(() -> answer.onConversionDataFail("no attribution server"));
        }
    }
}
