/*
 * Opens one of three messaging apps, chosen by a number, by finding that package's launcher
 * activity and starting it. launchAPK maps the number to a package and a message, then starts the
 * explicit intent built by getAppOpenIntentByPackageName, or shows a toast when that returns null.
 */
package com.privirio.bigcard.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

public class ShareUtil {

    public static void launchAPK(Context context, int appType) {
        String packageName = "";
        String noAppWording = "";
        // Types 1, 2 and 3 each set a package and its not-installed message; any other value
        // leaves both empty, so no launcher entry matches and the toast branch runs.
        if (appType == 1) {
            packageName = "com.tencent.mm";
            noAppWording = "未安装WeChat";
        } else if (appType == 2) {
            packageName = "com.facebook.orca";
            noAppWording = "未安装facebook messenger";
        } else if (appType == 3) {
            packageName = "com.whatsapp";
            noAppWording = "未安裝whatsapp";
        }
        Intent intent = getAppOpenIntentByPackageName(context, packageName);
        if (intent == null) {
            Toast.makeText(context, noAppWording, Toast.LENGTH_LONG).show();
        } else {
            context.startActivity(intent);
        }
    }

    public static Intent getAppOpenIntentByPackageName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK lets startActivity succeed when context is not an Activity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 1);
        String className = null;
        // Takes the first launcher activity whose package matches exactly; a null className means
        // the package is absent or has no launcher entry.
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo info = apps.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                className = info.activityInfo.name;
                break;
            }
        }

        if (TextUtils.isEmpty(className)) {
            return null;
        }

        ComponentName cn = new ComponentName(packageName, className);
        mainIntent.setComponent(cn);
        return mainIntent;
    }

}
