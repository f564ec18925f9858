/*
 * Calls ITMGContext's Poll() on the main thread every 33 ms, as GME delivers its events inside
 * Poll. Pause and resume do nothing before createEnginePollHelper has run.
 */
package com.privirio.bigcard.utils;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TMG.ITMGContext;

public class EnginePollHelper {
    private static final int POLL_MS = 33;
    private static EnginePollHelper helper;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            ITMGContext.GetInstance(null).Poll();
            handler.postDelayed(this, POLL_MS);
        }
    };

    public static void createEnginePollHelper() {
        if (helper == null) {
            helper = new EnginePollHelper();
            helper.handler.post(helper.poll);
        }
    }

    public static void pauseEnginePollHelper() {
        if (helper != null) {
            helper.handler.removeCallbacks(helper.poll);
        }
    }

    public static void resumeEnginePollHelper() {
        if (helper != null) {
            helper.handler.removeCallbacks(helper.poll);
            helper.handler.post(helper.poll);
        }
    }
}
