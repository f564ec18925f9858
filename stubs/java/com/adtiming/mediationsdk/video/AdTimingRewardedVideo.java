/*
 * Stand-in for AdTiming's rewarded video (an ads service, not rebuilt): a video is always
 * available, and showAd plays an empty ad at once: shown, started, rewarded, ended, closed.
 */
package com.adtiming.mediationsdk.video;

import android.os.Handler;
import android.os.Looper;

import com.adtiming.mediationsdk.utils.model.Scene;

public class AdTimingRewardedVideo {
    private static RewardedVideoListener listener;

    public static boolean isReady() {
        return true;
    }

    public static void setAdListener(RewardedVideoListener adListener) {
        listener = adListener;
        new Handler(Looper.getMainLooper()).post(() -> adListener.onRewardedVideoAvailabilityChanged(true));
    }

    public static void showAd() {
        RewardedVideoListener ad = listener;
        if (ad != null) {
            Scene scene = new Scene();
            ad.onRewardedVideoAdShowed(scene);
            ad.onRewardedVideoAdStarted(scene);
            ad.onRewardedVideoAdRewarded(scene);
            ad.onRewardedVideoAdEnded(scene);
            ad.onRewardedVideoAdClosed(scene);
        }
    }
}
