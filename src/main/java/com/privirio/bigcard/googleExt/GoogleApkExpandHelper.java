/*
 * Fetches a missing game package (the OBB): LaunchActivity's own downloadNew has Aria download it
 * from Constants.obbUrl into the OBB file that LaunchActivity looks for, and reports to its
 * registered download callbacks, which show the progress and unzip it.
 */
package com.privirio.bigcard.googleExt;

import android.widget.TextView;

import com.privirio.bigcard.LaunchActivity;

import java.io.File;

public class GoogleApkExpandHelper {

    // downloadNew sets tvTips itself
    public static void getObbUrl(LaunchActivity activity, TextView tvTips, TextView tvPro) {
        new File(activity.obbPath()).mkdirs();
        activity.runOnUiThread(() -> {
            tvPro.setText("0%");
            activity.downloadNew();
        });
    }
}
