/*
 * Starts AppsFlyer attribution tracking and logs the conversion data it reports back. initSDK
 * initializes the SDK with the dev key and no listener, then starts it. It then registers a
 * conversion listener whose callbacks only log through LogUtils.
 */
package com.privirio.bigcard.utils;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;
import java.util.Objects;

public class AppsFlyerUtil {
    static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private Context context;

    public void initSDK(Context context){
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, null, context);
        this.context = context;
        AppsFlyerLib.getInstance().start(context);
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Logs every attribute of the conversion payload, one line per key.
                for (String attrName : conversionData.keySet()) {

                    LogUtils.d("Conversion attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                //这里可以做埋点上传

                Object campainFB = conversionData.get("af_status");
                // Throws NullPointerException when the payload has no af_status, which ends the
                // callback at this point.
                Objects.requireNonNull(campainFB);
                campainFB.toString().equals("Organic");
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtils.d( "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtils.d("error onAttributionFailure : " + errorMessage);
            }
        };
        // The listener is registered after start because init received null in its place.
        AppsFlyerLib.getInstance().registerConversionListener(context, conversionListener);
    }
}
