/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt: nothing to set up.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
