/*
 * Stand-in for the Facebook SDK's sign-in: with no Facebook here, every sign-in ends in onError
 * on the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Shows no sign-in screen; with no registered callback the call does nothing at all.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> answer = callback;
        if (answer != null) {
            new Handler(Looper.getMainLooper()).post(() -> answer.onError(new FacebookException("Facebook is not available")));
        }
    }

    public void logOut() {
    }
}
