/*
 * The id the app reports as the device's IMEI: the phone's IMEI where READ_PHONE_STATE is granted
 * and the system gives it, else the ANDROID_ID, else an empty string.
 */
package com.privirio.bigcard.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        String id = null;
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            } catch (Exception e) {
                // 新系統不再給普通應用 IMEI
            }
        }
        if (id == null || id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }
}
