/*
 * Base for the Robolectric tests. resetApp clears the app's static state before each test, and
 * startMain builds MainActivity through its whole start-up and takes its game view. Tests then act
 * as the game, passing messages in with send and reading the app's replies with sent and count.
 * send and idle run the main looper dry, so posted work is done before a check; waitFor covers
 * work from other threads, and assertExits turns a System.exit into a checkable outcome.
 */
package com.privirio.bigcard;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.privirio.bigcard.utils.EnginePollHelper;
import com.privirio.bigcard.utils.TMGCallbackDispatcher;
import com.privirio.bigcard.wxapi.WXEntryActivity;
import com.tencent.TMG.ITMGContext;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app's parts as the app joins them and plays the game's side of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    protected EgretNativeAndroid game;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        // the app's singletons outlive a test in the same sandbox
        ReflectionHelpers.setStaticField(AppBus.class, "bus", null);
        ReflectionHelpers.setStaticField(TMGCallbackDispatcher.class, "instance", null);
        ReflectionHelpers.setStaticField(ITMGContext.class, "instance", null);
        ReflectionHelpers.setStaticField(EnginePollHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(WXEntryActivity.class, "exitTime", 0L);
        // Only these five Constants fields are cleared here; the others keep what an earlier test
        // set.
        Constants.IMEI = Constants.orderId = Constants.downUrl = Constants.jPushMark = Constants.preloadPath = "";
    }

    protected MainActivity startMain(Intent intent) {
        // The sticky battery broadcast is in place before the activity starts, so a receiver
        // registered during start-up gets level 30 of scale 60, that is 50%, at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        game = ReflectionHelpers.getField(main, "nativeAndroid");
        idle();
        return main;
    }

    protected void send(String message) {
        game.callFromGame("RuntimeInterface", message);
        idle();
    }

    /** The last message of that name sent to the game, or null. */
    protected JSONObject sent(String name) {
        List<String> messages = game.getSent("EgretInterface");
        try {
            // Walks from the newest message back, so the latest one of that name wins; a message
            // that is not JSON fails the test.
            for (int i = messages.size() - 1; i >= 0; i--) {
                JSONObject message = new JSONObject(messages.get(i));
                if (name.equals(message.optString("name"))) {
                    return message;
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    protected int count(String name) {
        int n = 0;
        for (String message : game.getSent("EgretInterface")) {
            // A plain text match: a message counts only if its JSON holds "name":"<name>" with no
            // space around the colon.
            n += message.contains("\"name\":\"" + name + "\"") ? 1 : 0;
        }
        return n;
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    protected static void idle() {
        // Runs every task now due on the main looper, including ones those tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, for work that other threads hand to it. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks up to 1500 times, 10 ms apart, so about 15 seconds plus idle time before the test
        // fails with "timed out".
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1500);
            idle();
            Thread.sleep(10);
        }
    }

    /** Checks that the action ends the process, without ending the test's JVM. */
    @SuppressWarnings("removal")
    protected static void assertExits(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        // Every permission check passes except exit, which throws a SecurityException carrying the
        // status instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which neither catch below takes, so an action that
            // returns without exiting fails the test.
            fail("the app did not exit");
        } catch (SecurityException expected) {
            // System.exit was called
        } catch (RuntimeException e) {
            // Code between the action and System.exit may wrap the SecurityException; that still
            // counts as the exit when its cause is a SecurityException or its message holds "exit
            // 0".
            if (!String.valueOf(e.getMessage()).contains("exit 0") && !(e.getCause() instanceof SecurityException)) {
                throw e;
            }
        } finally {
            System.setSecurityManager(old);
        }
    }
}
