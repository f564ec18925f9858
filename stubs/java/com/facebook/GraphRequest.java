/*
 * Stand-in for the Facebook SDK's Graph API request: with no Facebook here, it calls back on the
 * main thread with no data.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
    private final Runnable answer;

    private GraphRequest(Runnable answer) {
        this.answer = answer;
    }

    /**
     * Always answers with a null object and an empty response, where Facebook returns the user's
     * data.
     */
    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(() -> callback.onCompleted(null, new GraphResponse()));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(() -> callback.onCompleted(null, new GraphResponse()));
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }
}
