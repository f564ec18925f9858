/*
 * Fetches a missing game package (the OBB): Aria downloads it from Constants.obbUrl into the OBB
 * file that LaunchActivity looks for, and reports to LaunchActivity's registered download
 * callbacks, which show the progress and unzip it.
 */
package com.privirio.bigcard.googleExt;

import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.privirio.bigcard.Constants;
import com.privirio.bigcard.LaunchActivity;

import java.io.File;

public class GoogleApkExpandHelper {

    public static void getObbUrl(LaunchActivity activity, TextView tvTips, TextView tvPro) {
        activity.runOnUiThread(() -> {
            tvTips.setText("正在下載更新,請等待...");
            tvPro.setText("0%");
        });
        new File(activity.obbPath()).mkdirs();
        Aria.download(activity).load(Constants.obbUrl).setFilePath(activity.obbPath() + activity.obbName()).create();
    }
}
