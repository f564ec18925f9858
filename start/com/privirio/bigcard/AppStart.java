/*
 * The app's start here, not a test: runs the app as its launcher does under Robolectric, its host
 * here, against the stand-in servers of stubs/server, with storage permission granted as a user
 * grants it and what a phone has (free storage, a battery, a device id). It goes LaunchActivity ->
 * version check -> game package download and unzip -> MainActivity, then acts as the game's script,
 * and prints what a user would see on the way and what MainActivity sends to the game. It asserts
 * nothing. Run: mvn -q test -Dtest=AppStart
 */
package com.privirio.bigcard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private String shown = "";

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        Constants.versionUrl = server.url("/");
        Constants.obbUrl = server.url("/game.obb");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d3e41");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        System.out.println("== LaunchActivity, version server at " + Constants.versionUrl);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView tips = launch.findViewById(R.id.tvTips), pro = launch.findViewById(R.id.tvpro);
        Intent main = null;
        for (int i = 0; i < 3000 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            show("tips: " + tips.getText() + "  progress: " + pro.getText());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show("dialog: " + ((TextView) dialog.findViewById(R.id.message)).getText());
            }
            main = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        if (main == null) {
            System.out.println("== the launch screen stayed");
            server.shutdown();
            return;
        }
        System.out.println("== MainActivity, preload path " + main.getStringExtra("preloadPath"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        EgretNativeAndroid game = ReflectionHelpers.getField(activity, "nativeAndroid");
        for (String message : new String[]{"{\"name\":\"onLoaded\"}", "{\"name\":\"checkVersion\"}",
                "{\"name\":\"getVersion\"}", "{\"name\":\"enterLobby\",\"user_id\":\"10001\"}"}) {
            System.out.println("game -> " + message);
            game.callFromGame("RuntimeInterface", message);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> sent = game.getSent("EgretInterface");
        for (String message : sent) {
            System.out.println("game <- " + message);
        }
        server.shutdown();
    }

    private void show(String text) {
        if (!text.equals(shown)) {
            System.out.println(text);
            shown = text;
        }
    }
}
