/*
 * Fetches a missing game package (the OBB): Aria downloads it from Constants.obbUrl into the OBB
 * file that LaunchActivity looks for, and reports to LaunchActivity's registered download
 * callbacks, which show the progress and unzip it.
 */
package com.privirio.bigcard.googleExt;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.privirio.bigcard.Constants;

import java.io.File;

public class GoogleApkExpandHelper {

    public static void getObbUrl(Activity activity, TextView tvTips, TextView tvPro) {
        activity.runOnUiThread(() -> {
            tvTips.setText("正在下載更新,請等待...");
            tvPro.setText("0%");
        });
        try {
            String pkg = activity.getPackageName();
            int versionCode = activity.getPackageManager().getPackageInfo(pkg, 0).versionCode;
            String obbFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/"
                    + pkg + File.separator + "main." + versionCode + "." + pkg + ".obb";
            new File(obbFile).getParentFile().mkdirs();
            Aria.download(activity).load(Constants.obbUrl).setFilePath(obbFile).create();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
