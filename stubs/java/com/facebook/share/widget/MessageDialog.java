/*
 * Stand-in for the Facebook SDK's Messenger share dialog: shows nothing; the app registers no
 * callback on it.
 */
package com.facebook.share.widget;

import android.app.Activity;

public class MessageDialog extends ShareDialog {
    public MessageDialog(Activity activity) {
        super(activity);
    }
}
