/*
 * Stand-in for the Facebook SDK's share dialog: with no Facebook here, it shows nothing and
 * reports on the main thread an error for a link that is not a web address, else cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private FacebookCallback<?> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<?> callback, int requestCode) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        FacebookCallback<?> answer = callback;
        if (answer != null) {
            Uri link = content.getContentUrl();
            boolean web = link != null && ("http".equals(link.getScheme()) || "https".equals(link.getScheme()));
            new Handler(Looper.getMainLooper()).post(() -> {
                if (web) {
                    answer.onCancel();
                } else {
                    answer.onError(new FacebookException("not a web link"));
                }
            });
        }
    }
}
