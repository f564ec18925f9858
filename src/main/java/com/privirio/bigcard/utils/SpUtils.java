/*
 * Keeps single values in private SharedPreferences, each in its own file named after its key, and
 * holds an order list as one comma-terminated string under the orders key. Reads return an empty
 * string or 0 when nothing is saved.
 */
package com.privirio.bigcard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.apkfuns.logutils.LogUtils;

import java.util.regex.Pattern;

public class SpUtils {
    public static String getStringData(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getString(name, "");
    }

    public static int getIntData(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getInt(name, 0);
    }

    public static void saveData(Context context, String name, String value) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, value);
        editor.apply();
    }

    public static void saveData(Context context, String name, int value) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public static String[] getOrders(Context context) {
        // After adding A then B the string is "A,B,", and split gives [A, B], dropping the
        // trailing empty piece; with nothing stored, the result is one empty string.
        return getStringData(context, "orders").split(",");
    }

    public static void addOneOrder(Context context, String order) {
        String value = getStringData(context, "orders");
        value += (order + ",");
        saveData(context, "orders", value);
    }

    public static void deleteOneOrder(Context context, String order) {
        try {
            String value = getStringData(context, "orders");
            // Removes every entry that is exactly this order, so an order added twice disappears
            // entirely, and an entry that only contains it, such as 11 for 1, stays.
            value = value.replaceAll("(?<=^|,)" + Pattern.quote(order) + ",", "");
            saveData(context, "orders", value);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }
}
