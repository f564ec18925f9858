/*
 * Drives MainActivity through the harness message channel. Each test sends a JSON message with a
 * name field, as the game script would. It then checks what the activity sent back under a reply
 * name, and which intents, toasts, dialogs, clipboard text, permission requests and preferences
 * resulted. Robolectric shadows stand in for the device: installed packages, permissions, location
 * fixes, battery broadcasts and the main looper clock. Some tests move stored timestamps back by
 * reflection, because the activity reads the real clock and not the looper's.
 */
package com.privirio.bigcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirio.bigcard.jiguangUtils.PushService;
import com.privirio.bigcard.utils.FBShareUtils;
import com.privirio.bigcard.wxapi.WXEntryActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class MainActivityTest extends AppHarness {

    @Before
    public void start() {
        // IMEI and jPushMark are static, so they must be reset before every test. Otherwise a
        // value set by an earlier test, such as the IMEI set in
        // loadedFadesTheImageAndSendsTheDeviceId, would leak into the next one.
        Constants.IMEI = "";
        Constants.jPushMark = "push-1";
        startMain(new Intent());
    }

    /**
     * Robolectric returns the most recently started intent and removes it, or returns null if
     * there is none. When one send starts several intents, only the last is seen here.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private ClipboardManager clipboard() {
        return app.getSystemService(ClipboardManager.class);
    }

    /**
     * Registers a launcher entry so PackageManager resolves ACTION_MAIN plus CATEGORY_LAUNCHER for
     * this package to packageName + ".Launcher". otherAppsOpenOrToast expects exactly that
     * component.
     */
    private void launcher(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** WeChat answers, as the WeChat app starts WXEntryActivity with its response. */
    private void wechatAnswers(BaseResp resp) {
        // The response is written into a Bundle and WXEntryActivity is created with those extras.
        // idle() then runs the pending work so the answer can reach MainActivity.
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).setup();
        idle();
    }

    /**
     * errCode decides the outcome in the tests below: ERR_OK with a code gives result 1 and echoes
     * the code, while a denial gives result 0.
     */
    private static SendAuth.Resp login(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    @Test
    public void startSetsUpTheEngineAndSendsTheBattery() throws Exception {
        assertTrue(game.getRootFrameLayout().getChildAt(0) instanceof ImageView);
        assertEquals(game.getRootFrameLayout(), ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(Constants.preloadPath, game.config.preloadPath);
        assertEquals(50, sent("getBattaryLevelCB").getInt("batLevel"));
        assertEquals(3, sent("adRewardVideoRes").getInt("state"));
    }

    @Test
    public void loadedFadesTheImageAndSendsTheDeviceId() throws Exception {
        ImageView image = (ImageView) game.getRootFrameLayout().getChildAt(0);
        send("{\"name\":\"onLoaded\"}");
        // One simulated second is enough for the fade that onLoaded starts to bring the image's
        // alpha to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, image.getAlpha(), 0.01f);
        // With an empty IMEI the reply carries result 0 and an empty code. The push mark set in
        // start() is echoed back.
        JSONObject ids = sent("saveDeviceIMei");
        assertEquals(0, ids.getInt("result"));
        assertEquals("", ids.getString("code"));
        assertEquals("push-1", ids.getString("pushMark"));

        // A non-empty IMEI turns result into 1 and is sent as the code.
        Constants.IMEI = "860000000000001";
        send("{\"name\":\"onLoaded\"}");
        assertEquals(1, sent("saveDeviceIMei").getInt("result"));
        assertEquals("860000000000001", sent("saveDeviceIMei").getString("code"));
    }

    @Test
    public void wechatLoginNeedsWechat() {
        // com.tencent.mm is not installed here, so the message only toasts and starts no intent.
        send("{\"name\":\"wechatLogin\"}");
        assertEquals("未安裝wechat", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void wechatLoginGoesThroughWechatsAnswer() throws Exception {
        install("com.tencent.mm");
        send("{\"name\":\"wechatLogin\"}");
        // The login request comes back as an intent for WXEntryActivity. Running that same intent
        // exercises the answer path end to end, and the reply's result is 0.
        Intent answer = started();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        idle();
        assertEquals(0, sent("wechatLoginCB").getInt("result"));
    }

    @Test
    public void wechatAnswerSendsTheCodeAndRepeatsWithinFiveSecondsAreIgnored() throws Exception {
        wechatAnswers(login(BaseResp.ErrCode.ERR_OK, "code-1"));
        assertEquals(1, sent("wechatLoginCB").getInt("result"));
        assertEquals("code-1", sent("wechatLoginCB").getString("code"));

        // This answer comes right after the first one, so it is dropped: count stays at 1.
        wechatAnswers(login(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals(1, count("wechatLoginCB"));
        // the app reads the real clock: the last answer is made 6 s older
        long last = ReflectionHelpers.getStaticField(WXEntryActivity.class, "exitTime");
        // Moving the stored time back 6000 ms makes now minus exitTime about 6000, which is more
        // than five seconds. The next denied answer therefore goes through with result 0.
        ReflectionHelpers.setStaticField(WXEntryActivity.class, "exitTime", last - 6000);
        wechatAnswers(login(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals(0, sent("wechatLoginCB").getInt("result"));
    }

    @Test
    public void linksOpenWithHttpAdded() {
        send("{\"name\":\"openPayUrl\",\"url\":\"pay.example/p?id=1\"}");
        assertEquals("http://pay.example/p?id=1", started().getDataString());
        send("{\"name\":\"openWeb\",\"url\":\"https://web.example/\"}");
        assertEquals("https://web.example/", started().getDataString());
        // The keys of data are appended as query parameters in the given order, so the result ends
        // ?user_id=7&token=t.
        send("{\"name\":\"openAgentUrl\",\"url\":\"https://agent.example/a\",\"data\":{\"user_id\":7,\"token\":\"t\"}}");
        assertEquals("https://agent.example/a?user_id=7&token=t", started().getDataString());
        send("{\"name\":\"saveH5Version\",\"url\":\"h5.example\",\"data\":{\"version\":3}}");
        assertEquals("http://h5.example", started().getDataString());
        assertEquals(3, main.getSharedPreferences("h5Version", 0).getInt("h5Version", 0));
    }

    @Test
    public void versionMessagesAnswerFromConstants() throws Exception {
        // checkVersion echoes releaseHttp, releaseSocket, urlString and the push mark together in
        // one setUrlLinkCB reply.
        Constants.releaseHttp = "https://gm.example/";
        Constants.urlString = "[2]";
        send("{\"name\":\"checkVersion\"}");
        JSONObject urls = sent("setUrlLinkCB");
        assertEquals("https://gm.example/", urls.getString("httpUrl"));
        assertEquals(Constants.releaseSocket, urls.getString("socketUrl"));
        assertEquals("[2]", urls.getString("list"));
        assertEquals("push-1", urls.getString("pushMark"));

        send("{\"name\":\"getVersion\"}");
        assertEquals("v.5.7.0", sent("getVersionCB").getString("version"));
        assertEquals("1001", sent("getVersionCB").getString("channel"));
        assertEquals("1", sent("isHaveWechat").getString("is_have_wechat"));
        // isFB is not sent at all until com.facebook.orca is installed. After that it is sent as
        // 1.
        assertNull(sent("isFB"));
        install("com.facebook.orca");
        send("{\"name\":\"getVersion\"}");
        assertEquals(1, sent("isFB").getInt("isFB"));
    }

    @Test
    public void clipboardIsCopiedReadAndCleared() throws Exception {
        send("{\"name\":\"copyWXdata\",\"data\":\"wx-123\"}");
        assertEquals("wx-123", clipboard().getText().toString());
        send("{\"name\":\"getPasteData\"}");
        assertEquals("wx-123", sent("getPasteData").getString("content"));
        // After clearPasteBoard a read still gets a reply, with an empty content string rather
        // than none.
        send("{\"name\":\"clearPasteBoard\"}");
        send("{\"name\":\"getPasteData\"}");
        assertEquals("", sent("getPasteData").getString("content"));
    }

    /**
     * type picks the target app: 1 is WeChat, 2 is Messenger and 3 is WhatsApp, as the toasts in
     * shareTargetsNeedTheirApps show. share_type picks how the link is built.
     */
    private static String share(int type, String shareType) {
        return "{\"name\":\"shareGame\",\"data\":{\"type\":" + type + ",\"share_type\":\"" + shareType + "\",\"imgUrl\":\"i\","
                + "\"title\":\"t\",\"desc\":\"come\",\"share_id\":\"123456\",\"club_name\":\"c\",\"agent_id\":\"9\",\"link\":\"r/1\"}}";
    }

    @Test
    public void shareBuildsTheInvitationLinkAndRecordsUseTheirOwn() {
        // With downUrl already set, the link is built from it directly.
        Constants.downUrl = "https://s.example/";
        install("com.whatsapp");
        send(share(3, "private"));
        Intent whatsapp = started();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // For a private share the text is desc, a newline, then downUrl + bigcard_hk with
        // share_type, share_id, agent_id and club_name as query parameters.
        assertEquals("come\nhttps://s.example/bigcard_hk?share_type=private&share_id=123456&agent_id=9&club_name=c",
                whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        send(share(3, "record"));
        assertEquals("come\nhttps://s.example/r/1", started().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareTargetsNeedTheirApps() {
        Constants.downUrl = "https://s.example/";
        // With nothing installed, each target gives its own not-installed toast.
        send(share(1, "public"));
        assertEquals("未安装WeChat", ShadowToast.getTextOfLatestToast());
        send(share(2, "public"));
        assertEquals("未安装facebook messenger", ShadowToast.getTextOfLatestToast());
        send(share(3, "public"));
        assertEquals("未安裝whatsapp", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        install("com.facebook.orca");
        // Toasts are reset so that the zero count proves neither share toasted. The WeChat share
        // was sent last, so its intent is the one read.
        ShadowToast.reset();
        send(share(2, "public"));
        send(share(1, "public"));
        assertEquals(WXEntryActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void shareFetchesTheLinkFromTheVersionServerFirst() throws Exception {
        standin.StandInServer server = new standin.StandInServer();
        try {
            Constants.versionUrl = server.url("/");
            send(share(3, "club"));
            // The share finishes asynchronously, so the test polls until WhatsApp's not-installed
            // toast shows.
            waitFor(() -> "未安裝whatsapp".equals(ShadowToast.getTextOfLatestToast()));
            // With downUrl cleared, the address it holds afterwards can only have come from the
            // server's answer, and the shared link is built from that address.
            Constants.downUrl = "";
            install("com.whatsapp");
            send(share(3, "club"));
            // A one-element array lets the lambda keep the intent it found.
            Intent[] whatsapp = new Intent[1];
            waitFor(() -> (whatsapp[0] = started()) != null);
            assertEquals("https://share.cardgame.example/", Constants.downUrl);
            assertTrue(whatsapp[0].getStringExtra(Intent.EXTRA_TEXT).contains("https://share.cardgame.example/bigcard_hk?share_type=club"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void shareTextCopiesOrSends() {
        // Type 2 only copies desc to the clipboard. Type 3 sends it to WhatsApp as EXTRA_TEXT once
        // WhatsApp is installed.
        send("{\"name\":\"shareGameText\",\"data\":{\"type\":2,\"desc\":\"room 1\"}}");
        assertEquals("room 1", clipboard().getText().toString());
        install("com.whatsapp");
        send("{\"name\":\"shareGameText\",\"data\":{\"type\":3,\"desc\":\"room 2\"}}");
        assertEquals("room 2", started().getStringExtra(Intent.EXTRA_TEXT));
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time so it is not taken for an old position.
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    @Test
    public void gpsAsksPermissionThenSendsFixesAfterMovingMoreThan50m() throws Exception {
        // Without location permission, the message only requests it with code 1002 and sends no
        // position.
        send("{\"name\":\"getGpsForce\"}");
        assertEquals(1002, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(sent("uploadGps"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fix(22.3, 114.17);
        send("{\"name\":\"getGpsForce\"}");
        // Coordinates are sent as strings, exactly as the doubles print.
        assertEquals("22.3", sent("uploadGps").getString("latitude"));
        assertEquals("114.17", sent("uploadGps").getString("longitude"));
        // A change of 0.0001 degrees of latitude is about 11 m, under the 50 m threshold, so
        // nothing is uploaded. A change of 0.001 degrees is about 111 m, so a second upload
        // follows.
        fix(22.3001, 114.17);
        send("{\"name\":\"getDeviceGps\"}");
        assertEquals(1, count("uploadGps"));
        fix(22.301, 114.17);
        send("{\"name\":\"getDeviceGps\"}");
        assertEquals(2, count("uploadGps"));
        assertEquals("22.301", sent("uploadGps").getString("latitude"));
    }

    @Test
    public void gpsOutOfRangeIsSentEmpty() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Latitude 95 is outside the ±90 range, so both fields are sent empty.
        fix(95.0, 114.17);
        send("{\"name\":\"getGpsForce\"}");
        assertEquals("", sent("uploadGps").getString("latitude"));
        assertEquals("", sent("uploadGps").getString("longitude"));
        // checkItude takes longitude first and latitude second, with inclusive limits: 180 and 90
        // pass, and a longitude of 181 fails.
        assertTrue(main.checkItude("180.0", "90.0"));
        assertFalse(main.checkItude("181.0", "22.3"));
    }

    @Test
    public void facebookLoginAndFriendsAnswer() throws Exception {
        send("{\"name\":\"FBLogin\"}");
        // Login reports result 0 with a message mentioning Facebook. The friend-list request only
        // has to get some reply.
        assertEquals(0, sent("FBLoginCB").getInt("result"));
        assertTrue(sent("FBLoginCB").getString("msg").contains("Facebook"));
        send("{\"name\":\"fb_friend_list\"}");
        assertTrue(sent("fb_friend_list_cb") != null);
    }

    @Test
    public void phoneSerialAsksPermissionThenAnswers() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        send("{\"name\":\"getPhoneSerialNum\"}");
        // The shadow records the permission request but does not answer it, so the result is
        // delivered by hand. -1 means denied and 0 means granted.
        assertEquals(112, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(112, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        assertEquals("設備信息權限已被禁止, 請手動打開", ShadowToast.getTextOfLatestToast());
        // A denial gives only a toast. No getPhoneSerialNumCB reply is sent.
        assertNull(sent("getPhoneSerialNumCB"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.onRequestPermissionsResult(112, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        // With the permission granted and the IMEI still empty, the reply carries result 0.
        assertEquals(0, sent("getPhoneSerialNumCB").getInt("result"));
        Constants.IMEI = "860000000000001";
        send("{\"name\":\"getPhoneSerialNum\"}");
        assertEquals(1, sent("getPhoneSerialNumCB").getInt("result"));
        assertEquals("860000000000001", sent("getPhoneSerialNumCB").getString("code"));
    }

    @Test
    public void batteryLevelIsSentInPercent() throws Exception {
        // EXTRA_LEVEL 3 on EXTRA_SCALE 4 gives 3 * 100 / 4 = 75 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 3).putExtra(android.os.BatteryManager.EXTRA_SCALE, 4));
        send("{\"name\":\"getBattaryLevel\"}");
        assertEquals(75, sent("getBattaryLevelCB").getInt("batLevel"));
    }

    @Test
    public void killingProcessExits() {
        // The message is expected to end the app, and assertExits checks that.
        assertExits(() -> send("{\"name\":\"killingProcess\"}"));
    }

    @Test
    public void rewardedVideoIsShownAndRewarded() throws Exception {
        send("{\"name\":\"showRewardVideo\"}");
        // Showing the video moves the state sent at startup, 3, to 1.
        assertEquals(1, sent("adRewardVideoRes").getInt("state"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesNeedStoragePermissionAndReachTheGallery() throws Exception {
        // a 1x1 PNG
        String save = "{\"name\":\"saveImage\",\"img\":\"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC\"}";
        // With storage permission denied, saveImage only requests it with code 2. Once it is
        // granted, the image is inserted into MediaStore's external images with a .png display
        // name.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send(save);
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send(save);
        ShadowContentResolver.InsertStatement saved = shadowOf(main.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertTrue(saved.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".png"));
        send("{\"name\":\"checkImgAuthority\"}");
        assertTrue(sent("ImgAuthorityCB") != null);
    }

    @Test
    public void otherAppsOpenOrToast() {
        // from target 30 on, Android hides the apps that the code looks up; from 33, the storage permission
        assertTrue(app.getApplicationInfo().targetSdkVersion <= android.os.Build.VERSION_CODES.Q);
        // Target 3 is WhatsApp, which is missing here, so this toasts. Target 2 is Messenger,
        // whose registered launcher component is started.
        send("{\"name\":\"openOtherApp\",\"data\":3}");
        assertEquals("未安裝whatsapp", ShadowToast.getTextOfLatestToast());
        launcher("com.facebook.orca");
        send("{\"name\":\"openOtherApp\",\"data\":2}");
        assertEquals(new ComponentName("com.facebook.orca", "com.facebook.orca.Launcher"), started().getComponent());
    }

    @Test
    public void ratingOpensTheStoreAndVibrateVibrates() {
        send("{\"name\":\"go_to_rating\"}");
        // The store link uses this app's package id. vibrate_phone passes time to the vibrator as
        // milliseconds.
        assertEquals("market://details?id=com.privirio.bigcard", started().getDataString());
        send("{\"name\":\"vibrate_phone\",\"time\":300}");
        assertEquals(300, shadowOf(app.getSystemService(android.os.Vibrator.class)).getMilliseconds());
    }

    @Test
    public void scriptErrorsAreSentBackAndUnknownMessagesOnlyLogged() throws Exception {
        // A script error reaches the game as jsErrorCB with its text unchanged. An unknown message
        // name sends nothing, which the unchanged EgretInterface count shows.
        game.callFromGame("@onJSError", "TypeError: x");
        assertEquals("TypeError: x", sent("jsErrorCB").getString("message"));
        int before = game.getSent("EgretInterface").size();
        send("{\"name\":\"noSuchMessage\"}");
        assertEquals(before, game.getSent("EgretInterface").size());
    }

    @Test
    public void invitationLinksReachTheGame() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://s.example/bigcard_hk?share_type=private&share_id=123456&agent_id=9&club_name=c"));
        // The manifest must route this BROWSABLE https link to MainActivity, or a tapped
        // invitation would never reach the game.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(
                link.addCategory(Intent.CATEGORY_BROWSABLE), 0).activityInfo.name);
        // share_type picks the reply: private gives saveRoomId, public gives savePublicRoomId, and
        // club gives applyClub with the club name.
        controller.newIntent(link);
        assertEquals("123456", sent("saveRoomId").getString("roomId"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://s.example/bigcard_hk?share_type=public&share_id=654321&agent_id=9")));
        assertEquals("654321", sent("savePublicRoomId").getString("roomId"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://s.example/bigcard_hk?share_type=club&share_id=1&agent_id=9&club_name=c")));
        assertEquals("c", sent("applyClub").getString("club_name"));
        // a return checks the newest link again, not an older one
        controller.pause().resume();
        // The check after resuming is asynchronous, so the test polls. saveRoomId stays at 1,
        // which shows the earlier private link was not replayed.
        waitFor(() -> count("applyClub") == 2);
        assertEquals(1, count("saveRoomId"));
    }

    @Test
    public void copiedInvitationsAreReadOnReturn() throws Exception {
        // Text copied before returning to the app is parsed on resume, and 123456 arrives as
        // roomId with 654321 as agentId.
        clipboard().setText("快來! 房號:123456, 邀請碼:654321");
        controller.pause().resume();
        waitFor(() -> sent("saveRoomId") != null);
        assertEquals("123456", sent("saveRoomId").getString("roomId"));
        assertEquals("654321", sent("saveRoomId").getString("agentId"));

        // The #-separated form gives savePublicRoomId instead, with 888888 as roomId and 9 as
        // agentId in this example.
        clipboard().setText("房間信息#9#x#888888#end");
        controller.pause().resume();
        waitFor(() -> sent("savePublicRoomId") != null);
        assertEquals("888888", sent("savePublicRoomId").getString("roomId"));
        assertEquals("9", sent("savePublicRoomId").getString("agentId"));
    }

    @Test
    public void backKeyAsksBeforeExiting() {
        // Back is consumed, so returning true, and opens a confirm dialog. "No" only closes it,
        // while "yes" on a second dialog exits the app.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否確認退出遊戲", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertExits(() -> ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick());
    }

    @Test
    public void twoMinutesInTheBackgroundExitUnlessTheAppCameBack() {
        controller.pause();
        long exitAt = ReflectionHelpers.getField(main, "killTime");
        // Pausing sets the exit for two minutes later: killTime is about now + 120000 ms, checked
        // to within 1 s.
        assertEquals(System.currentTimeMillis() + 120000, exitAt, 1000);
        controller.resume();
        // the app reads the real clock: its exit time is moved to now
        ReflectionHelpers.setField(main, "killTime", 0L);
        // No exit follows, because the app came back before the exit time passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        controller.pause();
        // Paused again, a rewarded video is shown before the exit time is made due. No exit
        // follows here either.
        send("{\"name\":\"showRewardVideo\"}");
        ReflectionHelpers.setField(main, "killTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // This pause has nothing after it to keep the app alive, so the due exit happens within
        // two simulated seconds.
        controller.resume().pause();
        ReflectionHelpers.setField(main, "killTime", 0L);
        assertExits(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)));
    }

    @Test
    public void pushServiceIsDeclared() throws Exception {
        // The service must be declared in the manifest, or PackageManager could not find it.
        assertEquals(PushService.class.getName(),
                app.getPackageManager().getServiceInfo(new ComponentName(app, PushService.class), 0).name);
    }

    @Test
    public void facebookShareReportsItsOutcome() {
        // the stand-in dialog refuses a link that is not a web address
        boolean[] cancelled = new boolean[1];
        // onError rethrows so that any error fails the test. Only onCancel records the outcome
        // this test expects.
        new FBShareUtils(main, CallbackManager.Factory.create(), new FacebookCallback<Object>() {
            public void onSuccess(Object result) {
            }

            public void onCancel() {
                cancelled[0] = true;
            }

            public void onError(FacebookException error) {
                throw error;
            }
        }).share("t", "https://img.example/i.png", "d");
        idle();
        assertTrue(cancelled[0]);
    }
}
