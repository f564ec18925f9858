/*
 * Drives LaunchActivity through the paths it takes before the game starts: the storage permission
 * request, the network check, the version check against a local server, optional and forced store
 * updates, the maintenance exit, and getting the game package by unzipping an OBB that is there or
 * downloading a missing one. Each test sets up the files, preferences, network and server answer
 * it needs, launches, then waits, as the version check, download and unzip finish off the main
 * thread; most paths end when MainActivity starts.
 */
package com.privirio.bigcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.arialyy.aria.core.Aria;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

public class LaunchActivityTest extends AppHarness {
    private StandInServer server;
    private File preload, obb;
    private final List<LaunchActivity> launched = new ArrayList<>();

    @Before
    public void servers() throws IOException {
        server = new StandInServer();
        // Both addresses point at the local server, so each test controls the version answer and
        // the package download; releaseHttp is reset because the lower-version path replaces it.
        Constants.versionUrl = server.url("/");
        Constants.obbUrl = server.url("/game.obb");
        Constants.releaseHttp = "https://zs-gm.cardgame.example/";
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // Registers external storage as 1<<20 blocks with 1<<19 free and available, so a
        // free-space check there sees half the disk free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Where the tests expect the game unpacked: the release server's scheme and host as
        // folders under the app's files dir.
        preload = new File(app.getFilesDir(), "https/zs-gm.cardgame.example");
        // The expansion file named for version code 570, the code these tests treat as the app's
        // own, in the package's folder under Android/obb.
        obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.privirio.bigcard/main.570.com.privirio.bigcard.obb");
    }

    @After
    public void stopServers() throws IOException {
        server.shutdown();
        // Aria keeps its listeners for the process, which outlives a test here
        launched.forEach(launch -> Aria.download(launch).unRegister());
    }

    private LaunchActivity launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launched.add(launch);
        return launch;
    }

    private void version(String version, int status) {
        // Version and status choose the path, while list, share and dot_url land in
        // Constants.urlString, downUrl and dotUrl on the same-version path.
        server.versionJson = "{\"version\":\"" + version + "\",\"status\":" + status
                + ",\"list\":\"[1]\",\"share\":\"https://s.example/\",\"dot_url\":\"https://d.example/\"}";
    }

    private void unpacked(int versionCode) throws IOException {
        // Mimics an earlier unpack: an index.html holding old and the version code it was unpacked
        // for; commit writes at once so the activity reads it.
        preload.mkdirs();
        Files.write(new File(preload, "index.html").toPath(), "old".getBytes());
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("versionCode", versionCode).commit();
    }

    private void obbWith(String... names) throws IOException {
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry holds its own name, so after an unzip index.html reads index.html,
                // not the old text that unpacked writes.
                zip.write(name.getBytes());
            }
        }
    }

    /** Waits for the next activity started, skipping none. */
    private Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so each call takes the next start in
        // turn.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private void assertMainStarted() throws InterruptedException {
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    private static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty string when no dialog is showing, so a startsWith check on it simply fails.
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    private static void waitForDialog(String text) throws InterruptedException {
        waitFor(() -> dialog().startsWith(text));
    }

    private static void click(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    private void assertOpensStore() throws InterruptedException {
        Intent market = started();
        assertEquals("market://details?id=com.privirio.bigcard", market.getDataString());
        // The update goes through the store's page for this package, with the intent limited to
        // the com.android.vending package.
        assertEquals("com.android.vending", market.getPackage());
    }

    @Test
    public void startAsksForStoragePermissionThenChecksTheNetwork() {
        // With write storage denied, the activity asks for it with request code 111 and shows no
        // dialog until the answer comes.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LaunchActivity launch = launch();
        assertTrue(launch.findViewById(R.id.tvpro) instanceof TextView);
        assertTrue(launch.findViewById(R.id.tvTips) instanceof TextView);
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals("", dialog());

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // 0 is PackageManager.PERMISSION_GRANTED; with no active network, the answer leads
        // straight to the no-network dialog.
        launch.onRequestPermissionsResult(111, request.requestedPermissions, new int[]{0, 0});
        assertTrue(dialog().startsWith("网络未连接"));
    }

    @Test
    public void noNetworkShowsDialogThatRetriesOrExits() throws Exception {
        unpacked(570);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertTrue(dialog().startsWith("网络未连接"));
        // In this dialog yes ends the app, while no, below, checks the network again.
        assertExits(() -> click(R.id.yes));

        shadowOf(cm).setActiveNetworkInfo(network);
        click(R.id.no);
        // Retrying with the network back and the game already unpacked for 570 leads into the
        // game.
        assertMainStarted();
    }

    @Test
    public void sameVersionStoresTheLinksAndGoesIntoTheGame() throws Exception {
        unpacked(570);
        version("v.5.7.0", 1);
        // Constants.IMEI, checked below, ends up as this ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d3e41");
        LaunchActivity launch = launch();
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // preloadPath is the files dir with a trailing slash, not the preload folder itself.
        assertEquals(app.getFilesDir().getAbsolutePath() + "/", main.getStringExtra("preloadPath"));
        assertEquals("https://d.example/", Constants.dotUrl);
        assertEquals("[1]", Constants.urlString);
        assertEquals("https://s.example/", Constants.downUrl);
        assertEquals(JPushInterface.getRegistrationID(app), Constants.jPushMark);
        assertEquals("5e1f0c2a9b7d3e41", Constants.IMEI);
        assertEquals("https://zs-gm.cardgame.example/", Constants.releaseHttp);
        waitFor(launch::isFinishing);
    }

    @Test
    public void lowerVersionSwitchesToTheReviewServers() throws Exception {
        unpacked(570);
        // A server version below the app's 570 moves the run onto the sh- servers, empties the
        // link list and sets shState to 1.
        version("v.5.6.9", 1);
        launch();
        assertMainStarted();
        assertEquals("https://sh-gm.cardgame.example/", Constants.releaseHttp);
        assertEquals("wss://sh-game.cardgame.example/websocket", Constants.releaseSocket);
        assertEquals("[]", Constants.urlString);
        assertEquals("1", Constants.shState);
    }

    @Test
    public void higherLastPartOffersAnUpdateThatCanWait() throws Exception {
        obbWith("index.html");
        // Only the last part is higher, 5.7.1 against 5.7.0, so the update is offered with a way
        // to go on.
        version("v.5.7.1", 1);
        launch();
        waitForDialog("檢測到遊戲已有新版本");
        click(R.id.yes);
        assertOpensStore();
        // 稍後 unzips the game package off the main thread, so the click returns before that
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertMainStarted();
    }

    @Test
    public void higherVersionForcesTheUpdate() throws Exception {
        unpacked(570);
        // A higher middle part, 5.8.0, leaves no way on: after the store opens, nothing else
        // starts.
        version("v.5.8.0", 1);
        launch();
        waitForDialog("當前遊戲版本較低");
        click(R.id.yes);
        assertOpensStore();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void maintenanceShowsTipsThenExits() throws Exception {
        // Status 3 leads to the maintenance tips even on the app's own version, and yes ends the
        // app.
        version("v.5.7.0", 3);
        launch();
        waitForDialog("遊戲正在更新維護中");
        assertExits(() -> click(R.id.yes));
    }

    @Test
    public void unreachableServerOffersRetry() throws Exception {
        unpacked(570);
        // Port 1 on the loopback address refuses the connection, which leads to the server-failure
        // dialog; no then retries against the address set next.
        Constants.versionUrl = "http://127.0.0.1:1/";
        launch();
        waitForDialog("服務器連接失敗");
        Constants.versionUrl = server.url("/");
        click(R.id.no);
        assertMainStarted();
    }

    @Test
    public void answerThatIsNotJsonGoesIntoTheGame() throws Exception {
        unpacked(570);
        // An answer that is not JSON does not stop the start: the game is entered as usual.
        server.versionJson = "<html>busy</html>";
        launch();
        assertMainStarted();
    }

    @Test
    public void gamePackageIsUnzippedIntoThePreloadFolderOnly() throws Exception {
        // The entry ../evil.txt points outside the target folder; the unzip must not write it
        // beside preload, and the OBB is deleted once unpacked.
        obbWith("index.html", "js/main.js", "../evil.txt");
        TextView tips = launch().findViewById(R.id.tvTips);
        assertMainStarted();
        assertEquals("遊戲解壓完畢...", tips.getText().toString());
        assertEquals("index.html", new String(Files.readAllBytes(new File(preload, "index.html").toPath())));
        assertTrue(new File(preload, "js/main.js").exists());
        assertFalse(new File(preload.getParentFile(), "evil.txt").exists());
        assertFalse(obb.exists());
    }

    @Test
    public void newVersionCodeWipesTheOldCopy() throws Exception {
        // Version code 569 in the preferences against the app's 570 wipes the old copy, old.js
        // included, before unzipping, and 570 is stored afterwards.
        unpacked(569);
        Files.write(new File(preload, "old.js").toPath(), "old".getBytes());
        obbWith("index.html");
        launch();
        assertMainStarted();
        assertFalse(new File(preload, "old.js").exists());
        assertEquals("index.html", new String(Files.readAllBytes(new File(preload, "index.html").toPath())));
        assertEquals(570, app.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("versionCode", 0));
    }

    @Test
    public void missingGamePackageIsDownloadedWithProgress() throws Exception {
        LaunchActivity launch = launch();
        TextView tips = launch.findViewById(R.id.tvTips), progress = launch.findViewById(R.id.tvpro);
        // With neither an unpacked copy nor an OBB, the download starts and says so in the tips.
        waitFor(() -> tips.getText().toString().equals("正在下載更新,請等待..."));
        // Aria calls back on the main thread; the unzip runs on its own thread and posts its tips
        boolean[] unzipOnMainThread = new boolean[1];
        // The watcher runs on the thread that sets the text, so a tips change with unzip on the
        // call stack means unzip set it directly instead of posting it.
        tips.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                unzipOnMainThread[0] |= Arrays.stream(new Throwable().getStackTrace())
                        .anyMatch(e -> e.getMethodName().equals("unzip"));
            }

            public void afterTextChanged(Editable s) {
            }
        });
        List<String> seen = new ArrayList<>();
        // Samples the progress text on each pass until the unzip has written index.html.
        waitFor(() -> {
            seen.add(progress.getText().toString());
            return new File(preload, "index.html").exists();
        });
        // At least one sample lies strictly between 0% and 100%: the pattern takes 1% to 99%, so
        // 0% and 100% do not match.
        assertTrue(seen.toString(), seen.stream().anyMatch(p -> p.matches("[1-9][0-9]?%")));
        assertMainStarted();
        assertFalse(unzipOnMainThread[0]);
    }

    @Test
    public void failedDownloadRetries() throws Exception {
        // The server refuses the package, so the download fails and the tips show the reconnect
        // text.
        server.packageDown = true;
        LaunchActivity launch = launch();
        TextView tips = launch.findViewById(R.id.tvTips);
        waitFor(() -> tips.getText().toString().equals("網絡異常,重連中..."));
        server.packageDown = false;
        // Robolectric's default active network is mobile, so the retry first asks whether to go on
        // without wifi; yes goes on and the game starts.
        waitForDialog("您當前網絡環境不是wifi");
        click(R.id.yes);
        assertMainStarted();
    }

    @Test
    public void failedDownloadOnWifiRetriesWithoutAsking() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server.packageDown = true;
        TextView tips = launch().findViewById(R.id.tvTips);
        waitFor(() -> tips.getText().toString().equals("網絡異常,重連中..."));
        server.packageDown = false;
        assertMainStarted();
        assertEquals("", dialog());
    }

    @Test
    public void backKeyDoesNothing() {
        LaunchActivity launch = launch();
        // onKeyDown consumes the back key and the activity keeps running.
        assertTrue(launch.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(launch.isFinishing());
    }
}
