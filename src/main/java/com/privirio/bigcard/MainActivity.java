/*
 * Hosts an Egret game runtime in one full-screen activity and bridges it to Android features and
 * third-party SDKs. The game sends JSON messages carrying a "name" field on the "RuntimeInterface"
 * channel, and setCallBack dispatches each name to a handler. Most handlers answer on the
 * "EgretInterface" channel with a JSON object whose "name" tells the game which callback it is.
 * String events from other components arrive on the event bus through subscriber and are forwarded
 * the same way. Shared state sits in Constants and in SharedPreferences, and a timer ends the
 * process two minutes after a pause unless the activity resumes first.
 */
package com.privirio.bigcard;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.adtiming.mediationsdk.AdTimingAds;
import com.apkfuns.logutils.LogUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.privirio.bigcard.googleUtils.MyBillingImpl;
import com.privirio.bigcard.utils.AdtimingUtil;
import com.privirio.bigcard.utils.AppsFlyerUtil;
import com.privirio.bigcard.utils.EnginePollHelper;
import com.privirio.bigcard.utils.MyLocationListener;
import com.privirio.bigcard.utils.RecordUtil;
import com.privirio.bigcard.utils.ShareUtil;
import com.privirio.bigcard.utils.SpUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.smarx.notchlib.NotchScreenManager;
import com.squareup.otto.Subscribe;
import com.tencent.TMG.ITMGContext;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
    /**
     * WeChat API handle, created in regWx during init. The wechatLogin and share paths call
     * methods on it, so they depend on init having run.
     */
    private IWXAPI iwxapi;
    /**
     * Egret runtime wrapper. Every message to the game goes through its callExternalInterface, and
     * its root frame layout is the activity's content view.
     */
    private EgretNativeAndroid nativeAndroid;
    private final static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};

    /**
     * Stays null until setBdLoc creates it. The getDeviceGps message only restarts a client that
     * already exists, so the first fix has to come from getGpsForce or from the location
     * permission result.
     */
    public LocationClient mLocationClient = null;
    private MyLocationListener myListener;
    /**
     * When false, the location listener sends empty coordinates and sends on every fix, whatever
     * the distance moved.
     */
    private boolean isOpenGPS = true;
    /**
     * Forces the next fix to be sent whatever the distance. It is set again whenever location is
     * restarted and cleared only after a send succeeds.
     */
    private boolean isFirstGPS = true;
    /**
     * Previous fix, used as the reference point when measuring how far the device has moved.
     */
    private BDLocation myLocation = null;


    /**
     * Receives Facebook login results. onActivityResult passes every activity result to it.
     */
    private CallbackManager callbackManager;
    private final static String[] locPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    static final int RC_REQUEST = 1001;
    private MyBillingImpl myBilling;
    /**
     * Overwritten with the game's "pid" on every googlePay request.
     */
    static String purchaseId = "com.asia00.bigcard10001";
    /**
     * Exit confirmation dialog. A new one is built on each back press.
     */
    private SelfDialog selfDialog;
    private static final int GET_STORAGE_PERMISSION = 2;
    /**
     * Null until enterLobby supplies a user_id. Most record handlers do nothing while it is null.
     */
    private RecordUtil recordUtil = null;
    private AdtimingUtil adtimingUtil;
    ImageView imageView;
    /**
     * Lets onResume skip its delayed link and clipboard check on the first resume, because init
     * already schedules one after ten seconds.
     */
    private boolean firstLaunch = true;
    private AppsFlyerUtil appsFlyerUtil = null;
    /**
     * Exit timer state. The handler and runnable are created once by delay120sKill, and killTime
     * holds an absolute wall-clock deadline in milliseconds.
     */
    private Handler handler;
    private Runnable runnable;
    private long killTime;
    /**
     * Constants for GetShortDistance. DEF_PI180 converts degrees to radians, and DEF_R is an earth
     * radius in metres, so distances come out in metres.
     */
    static double DEF_PI = 3.14159265359;  //圓周率
    static double DEF_2PI = 6.28318530712;  //圓周率 *2
    static double DEF_PI180 = 0.01745329252;  //圓周率 ÷180度
    static double DEF_R = 6370693.5;  //地球半徑

    /**
     * Creates the runtime and returns early, with no content view and no bridge, if GL ES is
     * unsupported or the game cannot initialize. The loading image is added before the root layout
     * becomes the content view, so it covers the game until removed. init registers the bridge
     * callbacks, so it runs after the runtime is configured. The ad SDK comes last, and its video
     * start listener clears any pending exit timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "手機性能不足", Toast.LENGTH_LONG).show();
            return;
        }
        Constants.isHotFail = false;

        // Immersive is true only below Android 11 (API 30). It turns on immersive mode, cutout
        // drawing and notch display; from Android 11 on, none of these are set.
        Boolean immersive = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            immersive = false;
        } else {
            immersive = true;
        }
        this.nativeAndroid.config.showFPS = false;
        this.nativeAndroid.config.fpsLogTime = 60;
        this.nativeAndroid.config.disableNativeRender = false;
        this.nativeAndroid.config.clearCache = false;
        this.nativeAndroid.config.loadingTimeout = 0;
        if (immersive) {
            this.nativeAndroid.config.immersiveMode = true;
            this.nativeAndroid.config.useCutout = true;
        }
        // 在这里修改为您的项目的网络资源目录。
        this.nativeAndroid.config.preloadPath = Constants.preloadPath;
        LogUtils.d("preloadPath" + Constants.preloadPath);
        // 设置游戏入口url。
        String gameUrl = "https://gm.example/index.html";
        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "初始化遊戲失敗,請聯繫客服.", Toast.LENGTH_LONG).show();
            return;
        }
        // Must run before setContentView so the image sits on the root layout that becomes the
        // screen.
        addImage();
        setContentView(nativeAndroid.getRootFrameLayout());
        if (immersive) {
            NotchScreenManager.getInstance().setDisplayInNotch(this);
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        init();
        // Guarded so the ad SDK is set up once. Clearing the kill timer when a reward video starts
        // keeps a pause during that video from ending the process.
        if (adtimingUtil == null) {
            adtimingUtil = new AdtimingUtil();
            adtimingUtil.initSDK(this, nativeAndroid);
            adtimingUtil.setOnVideoListener(new AdtimingUtil.onVideoStartListener() {
                @Override
                public void onStart() {
                    cancelKill();
                }
            });
        }
    }

    /**
     * Called again after resume, the exit dialog, permission results and activity results, since
     * each of these can bring the system bars back. The sticky immersive flag lets a swipe show
     * the bars briefly, after which they hide again.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Arms the exit timer. Called at time T, it sets killTime to T+120000 and polls once a second.
     * If onResume calls cancelKill before then, nothing happens. Otherwise the first poll at or
     * after T+120 s finishes the activity and exits the process.
     */
    private void delay120sKill() {
        if (handler == null) {
            handler = new Handler();

            runnable = new Runnable() {
                public void run() {
                    // Polling each second against the wall clock, rather than one 120-second post,
                    // lets a later pause move the deadline just by rewriting killTime.
                    if (System.currentTimeMillis() >= killTime) {
                        Log.d("Egret", "System.exit : ");
                        handler.removeCallbacks(runnable);
                        MainActivity.this.finish();
                        System.exit(0);
                    } else {
                        handler.postDelayed(runnable, 1000);
                    }
                }
            };
        }
        // Reset on every pause, so only the most recent pause counts toward the two minutes.
        killTime = System.currentTimeMillis() + 120000;
        handler.postDelayed(runnable, 1000);
        Log.d("Egret", "delay120sKill()");
    }

    /**
     * Removes every pending post of the runnable. It does nothing when the handler was never
     * created, for example before the first pause.
     */
    private void cancelKill() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Pauses the engine, the ad SDK, the poll helper and the voice context, then starts the
     * two-minute exit timer.
     */
    @Override
    protected void onPause() {
        super.onPause();

        nativeAndroid.pause();

        AdTimingAds.onPause(this);
        delay120sKill();

        EnginePollHelper.pauseEnginePollHelper();
        ITMGContext.GetInstance(this).Pause();
    }

    /**
     * Mirrors onPause: resumes each component and cancels the exit timer. After the first resume
     * it also rechecks the intent and clipboard for shared room data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();

        AdTimingAds.onResume(this);
        cancelKill();

        EnginePollHelper.resumeEnginePollHelper();
        ITMGContext.GetInstance(this).Resume();

        if (!firstLaunch) {
            // Waits one second on a background thread before reading the intent and clipboard.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(1000);
                        checkParams(getIntent());
                        checkPasteBoard();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        firstLaunch = false;
        //隐藏虚拟按键，并且全屏
        hideBottomUIMenu();
        LogUtils.d("" + Constants.isHotFail + "：：：：重连111");
    }

    /**
     * setIntent is needed so later getIntent calls, such as the check in onResume, see the new
     * link instead of the launch intent. The link is also handled right away.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkParams(intent);
    }

    /**
     * Sets up the bridge, WeChat and bus registration first. The four SDK setups share one try, so
     * an exception in one skips the ones after it; a failing setFb, for example, leaves billing,
     * battery and voice unset.
     */
    private void init() {
        setCallBack();
        regWx();
        AppBus.getInstance().register(this);

        appsFlyerUtil = new AppsFlyerUtil();
        appsFlyerUtil.initSDK(this);

        try {
            setFb();
            setGooglePay();
            checkBattery();
            setTxyy();
        } catch (Exception e) {
            LogUtils.e("游戏初始化失败", e.toString());
        }

        // The first link and clipboard check runs ten seconds after start, presumably so the game
        // has time to load before room data is sent to it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(10000);
                    checkParams(getIntent());
                    checkPasteBoard();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void setTxyy() {
    }


    /**
     * Creates and initializes the billing wrapper. onDestroy releases it.
     */
    private void setGooglePay() {
        myBilling = new MyBillingImpl();
        myBilling.initialize(this);

    }

    /**
     * Needs "pid" and "orderId" in the message. A missing field is only logged, and the game gets
     * no callback for that request.
     */
    private void toBuyGooglepay(JSONObject jsonObject) {
        try {
            purchaseId = jsonObject.getString("pid");
            String orderId = jsonObject.getString("orderId");
            LogUtils.i(purchaseId);
            myBilling.googleBuy(purchaseId, orderId);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * A result of 0 or 1 removes the order from stored orders. Any other result leaves it stored,
     * so enterLobby replays it to the game later.
     */
    private void payResult(JSONObject jsonObject) {
        try {
            int result = jsonObject.getInt("result");
            if (result == 1 || result == 0) {
                SpUtils.deleteOneOrder(this, jsonObject.getString("orderId"));
                LogUtils.d(SpUtils.getOrders(this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.d(SpUtils.getOrders(this));
    }

    /**
     * Builds the location client and its listener and starts it. Clearing isFirstGPS first makes
     * the first fix after setup always reach the game.
     */
    private void setBdLoc() {
        isFirstGPS = true;
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        myListener = new MyLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Measures the distance from the previous fix, stores the new one, and builds the
                // coordinate strings. It sends uploadGps only on the first fix, after moving more
                // than 50 m, or when isOpenGPS is false.
                if (null != location) {
                    double dis = 0;
                    if (null != myLocation) {
                        dis = GetShortDistance(myLocation.getLongitude(), myLocation.getLatitude(), location.getLongitude(), location.getLatitude());
                    }
                    LogUtils.d("两次坐标的距离dis:" + dis);
                    myLocation = location;
                    String latitude = "";
                    String longitude = "";
                    if (isOpenGPS) {
                        latitude += location.getLatitude();
                    }

                    if (isOpenGPS) {
                        longitude += location.getLongitude();
                    }
                    // Coordinates that fail the format check are blanked, so the game receives
                    // empty strings instead of values.
                    if (!checkItude("" + location.getLongitude(), "" + location.getLatitude())) {
                        longitude = "";
                        latitude = "";
                    }
                    LogUtils.d("latitude:" + location.getLatitude() + " longitude" + location.getLongitude() +
                            "type" + location.getLocType());

                    // Worked example: the first fix is sent. A fix 30 m from the last one is
                    // skipped, and a fix 60 m away is sent. Each fix becomes the new reference, so
                    // slow drift of 30 m per fix is never sent.
                    if (dis > 50 || isFirstGPS || !isOpenGPS) {
                        LogUtils.d("两次坐标的距离dis22222:" + dis);
                        try {
                            JSONObject object = new JSONObject();
                            object.put("name", "uploadGps");
                            object.put("latitude", latitude);
                            object.put("longitude", longitude);
                            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
                            isFirstGPS = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        /*可选，设置定位模式
         * LocationMode.Hight_Accuracy：高精度；
         * LocationMode.Battery_Saving：低功耗；
         * LocationMode.Device_Sensors：仅使用设备；
         */
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        /*可选，设置返回经纬度坐标类型
         * gcj02：国测局坐标；
         * bd09ll：百度经纬度坐标；
         * bd09：百度墨卡托坐标；
         */
        option.setCoorType("gcj02");
        // At 60000 ms the client asks for a fix about once a minute.
        option.setScanSpan(60000);    //可选，设置发起定位请求的间隔

        option.setOpenGps(true);    // 可选，设置是否使用gps

        option.setLocationNotify(true); //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果

        option.setIgnoreKillProcess(false);
        //可选，设置是否在stop的时候杀死定位SDK的进程

        option.SetIgnoreCacheException(false);
        //可选，设置是否收集Crash信息

        option.setWifiCacheTimeOut(5 * 60 * 1000);
        /*可选
         * 如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
         */

        option.setEnableSimulateGps(false);
        //可选，设置是否需要过滤GPS仿真结果

        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }

    /**
     * Flat-earth approximation of the distance in metres between two longitude/latitude pairs. The
     * longitude difference, scaled by the cosine of the first latitude, gives the east-west leg,
     * and the latitude difference gives the north-south leg. Worked example: two points 0.001°
     * apart in latitude give dy ≈ 6370693.5 × 0.001 × 0.01745 ≈ 111.2 m.
     */
    public double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
        double ew1, ns1, ew2, ns2;
        double dx, dy, dew;
        double distance;
        // 角度轉換為弧度
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 經度差
        dew = ew1 - ew2;
        // 若跨東經和西經180 度，進行調整
        if (dew > DEF_PI)
            dew = DEF_2PI - dew;
        else if (dew < -DEF_PI)
            dew = DEF_2PI + dew;
        // Uses only the first point's latitude for the cosine, so the two endpoints can give
        // slightly different results if swapped.
        dx = DEF_R * Math.cos(ns1) * dew; // 東西方向長度
        dy = DEF_R * (ns1 - ns2); // 南北方向長度

        // 勾股定理求斜邊長
        distance = Math.sqrt(dx * dx + dy * dy);
        return (distance);
    }

    /**
     * Initializes the Facebook SDK and registers the login callback. A successful login goes on to
     * getFbLoginInfo, and a cancel sends nothing to the game.
     */
    private void setFb() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        getFbLoginInfo(loginResult.getAccessToken());
                    }


                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // After an authorization error with a token still present, logging out
                        // makes the next login start without that token.
                        if (exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                        }
                        LogUtils.d(exception.toString());
                        try {
                            JSONObject object = new JSONObject();
                            object.put("result", 0);
                            object.put("name", "FBLoginCB");
                            object.put("msg", exception.toString());
                            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Tells the game a daily gift purchase failed. The message has no other fields.
     */
    private void puerchaseFail() {
        try {
            JSONObject object = new JSONObject();
            object.put("name", "dailyGiftPuerchaseFailCB");
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing a null receiver returns the last sticky battery broadcast without registering
     * anything. The level is then sent to the game as a percentage.
     */
    private void checkBattery() {
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (null != batteryStatus) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Worked example: level 45 on scale 50 gives 45 × 100 / 50 = 90.0. A missing level
            // counts as 0, and a missing scale counts as 100.
            float batLevel = level * 100.0f / scale;
            LogUtils.i("batLevel" + batLevel);
            try {
                JSONObject object = new JSONObject();
                object.put("batLevel", batLevel);
                object.put("name", "getBattaryLevelCB");
                nativeAndroid.callExternalInterface("EgretInterface", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts login only. The result comes back through onActivityResult, then callbackManager,
     * then the callback registered in setFb.
     */
    private void fbLogin() {
        LoginManager.getInstance().logInWithReadPermissions(
                this,
                Arrays.asList("public_profile"));
    }

    /**
     * Fetches the profile for the token asynchronously. On success it sends result 1 with id,
     * name, picture URL and token; a null profile sends result 0 with an empty message.
     */
    public void getFbLoginInfo(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                (object, response) -> {
                    if (object != null) {
                        try {
                            String account = object.optString("id");
                            String name = object.optString("name");
                            // Only JSONException is caught here, so a profile without a picture
                            // object is not turned into a result-0 message.
                            String imgUrl = object.optJSONObject("picture").optJSONObject("data").optString("url");
                            JSONObject returnObject = new JSONObject();
                            JSONObject infoObject = new JSONObject();
                            returnObject.put("result", 1);
                            returnObject.put("name", "FBLoginCB");
                            infoObject.put("account", account);
                            infoObject.put("name", name);
                            infoObject.put("img_url", imgUrl);
                            infoObject.put("token", accessToken.getToken());
                            // The info object is stored as a string, not a nested object, so the
                            // game has to parse it a second time.
                            returnObject.put("info", infoObject.toString());
                            LogUtils.d(object);
                            nativeAndroid.callExternalInterface("EgretInterface", returnObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject object2 = new JSONObject();
                            object2.put("result", 0);
                            object2.put("msg", "");
                            object2.put("name", "FBLoginCB");
                            nativeAndroid.callExternalInterface("EgretInterface", object2.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Many fields are requested, but only id, name and picture are read from the reply.
        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Uses the current access token, so it depends on an earlier Facebook login. At most 5000
     * friends are asked for in one request, each with id and name.
     */
    private void getFbFriendList() {
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(
                            JSONArray jsonArray,
                            GraphResponse response) {
                        LogUtils.d(jsonArray);
                        fbFriendSList(jsonArray);
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("limit", "5000");
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Forwards the friend array as it came back. Any exception, including one from a missing
     * array, is only logged.
     */
    private void fbFriendSList(JSONArray jsonArray) {
        try {
            JSONObject object = new JSONObject();
            object.put("friendList", jsonArray);
            object.put("name", "fb_friend_list_cb");
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Without phone state permission it asks with request code 112, and onRequestPermissionsResult
     * calls this method again when granted. With permission it reports Constants.IMEI, or result 0
     * with a message when that value is null or empty.
     */
    private void getImei() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_PHONE_STATE
            }, 112);
        } else {
            try {
                JSONObject object = new JSONObject();
                if (Constants.IMEI == null || Constants.IMEI.equals("")) {
                    object.put("name", "getPhoneSerialNumCB");
                    object.put("result", 0);
                    object.put("msg", "獲取imei號失敗,請嘗試其他方式登錄");
                } else {
                    object.put("name", "getPhoneSerialNumCB");
                    object.put("code", Constants.IMEI);
                    object.put("result", 1);
                }
                nativeAndroid.callExternalInterface("EgretInterface", object.toString());
            } catch (Exception e) {
                e.printStackTrace();
                JSONObject object = new JSONObject();
                try {
                    object.put("name", "getPhoneSerialNumCB");
                    object.put("result", 0);
                    object.put("msg", "獲取imei號失敗, 請嘗試其他方式登錄");
                    nativeAndroid.callExternalInterface("EgretInterface", object.toString());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }

        }
    }

    private void setCallBack() {
        nativeAndroid.setExternalInterface("RuntimeInterface", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    // A malformed message or a missing field throws JSONException, which drops
                    // that one message. Other exception types are not caught here.
                    JSONObject object = new JSONObject(message);
                    String methodName = object.getString("name");
                    switch (methodName) {
                        case "onLoaded":
                            removeImage();
                            break;
                        // Only sends the auth request. The outcome returns later over the event
                        // bus as loginSucess or loginFail.
                        case "wechatLogin":
                            if (!iwxapi.isWXAppInstalled()) {
                                Toast.makeText(MainActivity.this, "未安裝wechat", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            iwxapi.sendReq(req);
                            break;
                        // Opens the URL in whatever app handles the view intent, adding a scheme
                        // first when needed.
                        case "openPayUrl": {
                            LogUtils.d(methodName);
                            String httpUrl = checkHttp(object.getString("url"));
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(httpUrl);
                            intent.setData(content_url);
                            startActivity(intent);
                            break;
                        }
                        // Needs "url" plus a "data" object holding an integer user_id and a string
                        // token.
                        case "openAgentUrl":
                            String url = object.getString("url");
                            JSONObject data = object.getJSONObject("data");
                            int user_id = data.getInt("user_id");
                            String token = data.getString("token");
                            openAgent(url, user_id, token);
                            break;
                        case "checkVersion":
                            checkVersion();
                            break;
                        // Answers with two messages: the version callback and the installed-app
                        // flags.
                        case "getVersion":
                            getVersion();
                            isAppInstalled();
                            break;
                        case "saveH5Version":
                            int h5Version = object.getJSONObject("data").getInt("version");
                            SharedPreferences.Editor editor = getSharedPreferences("h5Version",
                                    MODE_PRIVATE).edit();
                            editor.putInt("h5Version", h5Version);
                            editor.apply();
                            // falls through: the "url" sent along is opened as well
                        case "openWeb": {
                            String httpUrl = checkHttp(object.getString("url"));
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(httpUrl);
                            intent.setData(content_url);
                            startActivity(intent);
                            break;
                        }
                        // Overwrites the clipboard with the message's "data" text.
                        case "copyWXdata":
                            ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            clip.setText(object.getString("data"));
                            break;
                        case "shareGame":
                            checkShare(object);
                            break;
                        case "shareGameText":
                            shareGameText(object);
                            break;
                        case "enterLobby":
                            enterLobby(object);
                            break;
                        // Only restarts a client created earlier. Before that, this message does
                        // nothing.
                        case "getDeviceGps":
                            if (mLocationClient != null) {
                                mLocationClient.start();
                            }
                            break;
                        case "getGpsForce":
                            startGps();
                            break;
                        case "getPasteData":
                            pasteData();
                            break;
                        case "FBLogin":
                            fbLogin();
                            break;
                        case "fb_friend_list":
                            getFbFriendList();
                            break;
                        case "getPhoneSerialNum":
                            getImei();
                            break;
                        case "googlePay":
                            toBuyGooglepay(object);
                            break;
                        case "payResult":
                            payResult(object);
                            break;
                        case "getBattaryLevel":
                            checkBattery();
                            break;
                        case "recordStart":
                            recordStart();
                            break;
                        case "recordStop":
                            recordStop();
                            break;
                        case "recordStopPlay":
                            recordStopPlay();
                            break;
                        case "recordDownload":
                            recordDownload(object);
                            break;
                        case "recordCancel":
                            recordCancel();
                            break;
                        case "clearPasteBoard":
                            clearClipboard();
                            break;
                        // Ends the process at once, without finish or onDestroy running.
                        case "killingProcess":
                            System.exit(0);
                            break;
                        case "showRewardVideo":
                            adtimingUtil.showRewardVideo();
                            break;
                        // Without storage permission this only asks for it. The image is not
                        // saved, so the game must send saveImage again after permission is
                        // granted.
                        case "saveImage":
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE}
                                        , GET_STORAGE_PERMISSION);
                            } else {
                                String img = object.getString("img");
                                AdtimingUtil.saveImg(img, MainActivity.this);
                            }
                            break;
                        // Replies ImgAuthorityCB only when storage permission is already granted.
                        // Otherwise it only requests the permission, and no reply is sent.
                        case "checkImgAuthority":
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE}
                                        , GET_STORAGE_PERMISSION);
                            } else {
                                ImgAuthorityRes();
                            }
                            break;
                        case "openOtherApp":
                            int type = object.getInt("data");
                            ShareUtil.launchAPK(getBaseContext(), type);
                            break;
                        case "go_to_rating":
                            gotoRating();
                            break;
                        // "time" is passed straight to the vibrator as milliseconds.
                        case "vibrate_phone":
                            int time = object.getInt("time");
                            vibratePhone(time);
                            break;
                        default:
                            LogUtils.d("啥都没匹配到");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Reports runtime script errors back to the game as jsErrorCB, with the raw error text in
        // "message".
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                JSONObject object = new JSONObject();
                try {
                    object.put("message", message);
                    object.put("name", "jsErrorCB");
                    nativeAndroid.callExternalInterface("EgretInterface", object.toString());
                } catch (Exception e) {
                    LogUtils.e(e.toString());
                }
            }
        });
    }

    /**
     * Full-screen loading image, stretched with FIT_XY, added on top of the game layout.
     * removeImage fades it and enterLobby removes it.
     */
    private void addImage() {
        imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.loading);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        nativeAndroid.getRootFrameLayout().addView(imageView);
    }

    /**
     * Only fades the image to transparent over 400 ms; the view stays in the layout until
     * enterLobby removes it. It also sends the device id and push mark, using result 0 and an
     * empty code when the id is missing or when building the message fails.
     */
    private void removeImage() {
        imageView.animate()
                .alpha(0.0f)
                .setDuration(400)
                .start();
        try {
            String imei = Constants.IMEI;
            JSONObject object = new JSONObject();
            if (imei == null || imei.equals("")) {
                object.put("name", "saveDeviceIMei");
                object.put("result", 0);
                object.put("pushMark", Constants.jPushMark);
                object.put("code", "");
            } else {
                object.put("name", "saveDeviceIMei");
                object.put("code", imei);
                object.put("pushMark", Constants.jPushMark);
                object.put("result", 1);
            }
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject object = new JSONObject();
            try {
                object.put("name", "saveDeviceIMei");
                object.put("result", 0);
                object.put("pushMark", Constants.jPushMark);
                object.put("code", "");
                nativeAndroid.callExternalInterface("EgretInterface", object.toString());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Sets up recording for the user, replays every stored order to the game, and removes the
     * loading image.
     */
    private void enterLobby(JSONObject data) {
        recordInit(data);
        try {
            String[] orders = SpUtils.getOrders(this);
            LogUtils.d(orders);
            // Worked example: stored orders ["A", "", "B"] produce googlePayCB for A and then B,
            // and the empty entry is skipped. consumSuccess clears Constants.orderId after each
            // send.
            for (String order : orders) {
                if (!order.equals("")) {
                    Constants.orderId = order;
                    consumSuccess();
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }

        // Nulling the field makes later enterLobby calls skip the removal.
        if (imageView != null) {
            nativeAndroid.getRootFrameLayout().removeView(imageView);
            imageView = null;
        }

    }

    /**
     * Receives string events posted on the bus. This activity is registered in init. Names not
     * listed are ignored.
     */
    @Subscribe
    public void subscriber(String methodName) {
        switch (methodName) {
            case "uploadRecordErrorCB":
                uploadRecordErrorCB();
                break;
            case "uploadRecordSuccess":
                uploadRecordSuccess();
                break;
            case "AllAudioErrorCB":
                AllAudioErrorCB();
                break;
            case "loginFail":
                JSONObject object = new JSONObject();
                try {
                    object.put("result", 0);
                    object.put("name", "wechatLoginCB");
                    object.put("msg", "");
                    nativeAndroid.callExternalInterface("EgretInterface", object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "consumeSucess":
                consumSuccess();
                break;
            case "payCancle":
                payCancle();
                break;
            case "payFail":
                payFail();
                break;
            case "loginSucess":
                // Reads the code saved under "wxcode". If nothing was saved, "fail" is sent as the
                // code with result 1.
                SharedPreferences sp = getSharedPreferences("wxcode", Context.MODE_PRIVATE);
                String code = sp.getString("wxcode", "fail");
                JSONObject object1 = new JSONObject();
                try {
                    object1.put("result", 1);
                    object1.put("name", "wechatLoginCB");
                    object1.put("code", code);
                    nativeAndroid.callExternalInterface("EgretInterface", object1.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "uploadSpeakerVolum":
                uploadSpeakerVolum();
                break;
            case "uploadMicVolum":
                uploadMicVolum();
                break;
            case "playRecordStart":
                playRecordStart();
                break;
            case "playRecordOver":
                playRecordOver();
                break;
        }
    }

    /**
     * Resets the clipboard. Any exception is ignored, so the game gets no signal either way.
     */
    public void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        try {
            if (clipboard != null) {
                ClipData clipData = clipboard.getPrimaryClip();
                clipboard.setPrimaryClip(clipData);
                clipboard.setText(null);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Creates the WeChat API handle and registers the app with WeChat. init calls this before any
     * login or share can use iwxapi.
     */
    private void regWx() {
        iwxapi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Back opens an exit confirmation and consumes the key. "Yes" finishes and exits the process,
     * and "No" closes the dialog and hides the bars again. Other keys go to super, and the method
     * returns false for them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            selfDialog = new SelfDialog(this);
            selfDialog.setStr("是否確認退出遊戲", "退出", "否", false);
            selfDialog.setYesOnclickListener(new SelfDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    finish();
                    System.exit(0);
                    selfDialog.dismiss();
                }
            });
            selfDialog.setNoOnclickListener(new SelfDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    selfDialog.dismiss();
                    hideBottomUIMenu();
                }
            });
            selfDialog.show();
            return true;
        } else {
            super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Worked example: url "host/agent", user 42, token "abc" gives
     * "host/agent?user_id=42&token=abc", opened in a viewer app. Any failure, such as no app to
     * handle it, is only logged.
     */
    private void openAgent(String url, int user_id, String token) {
        try {
            String finalUrl = url + "?user_id=" + user_id + "&token=" + token;
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(finalUrl);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a fixed version string and channel "1001" to the game.
     */
    private void getVersion() {
        try {
            final SharedPreferences h5Version = getSharedPreferences("h5Version",
                    MODE_PRIVATE);
            LogUtils.d("getVersion: " + "v.5.7.0");
            JSONObject object = new JSONObject();
            object.put("name", "getVersionCB");
            object.put("version", "v.5.7.0");
            object.put("channel", "1001");
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the endpoint settings held in Constants, plus the device id and push mark, so the game
     * knows where to connect.
     */
    private void checkVersion() {
        try {
            JSONObject object = new JSONObject();
            object.put("name", "setUrlLinkCB");
            object.put("httpUrl", Constants.releaseHttp);
            object.put("dotUrl", Constants.dotUrl);
            object.put("IMEI", Constants.IMEI);
            object.put("pushMark", Constants.jPushMark);
            object.put("socketUrl", Constants.releaseSocket);
            object.put("list", Constants.urlString);
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
            LogUtils.d(Constants.urlString + "：：：：list");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always reports is_have_wechat as "1". isFB is sent only when Messenger is installed; when it
     * is absent, no isFB message is sent at all.
     */
    private void isAppInstalled() {
        try {
            JSONObject object = new JSONObject();
            object.put("name", "isHaveWechat");
            object.put("is_have_wechat", "1");
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());

            boolean isApp = isAPPInstalled(this, "com.facebook.orca");
            if (isApp) {
                JSONObject object3 = new JSONObject();
                object3.put("name", "isFB");
                object3.put("isFB", 1);
                nativeAndroid.callExternalInterface("EgretInterface", object3.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the game that storage permission is already granted.
     */
    private void ImgAuthorityRes() {
        try {
            JSONObject object = new JSONObject();
            object.put("name", "ImgAuthorityCB");
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Echo channel: whatever the game sends on "sendToNative" comes back on "sendToJS", prefixed
     * with "Native get message: ".
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String str = "Native get message: " + message;
                LogUtils.d(str);
                nativeAndroid.callExternalInterface("sendToJS", str);
            }
        });
    }

    /**
     * Fetches the share base URL, stores it in Constants.downUrl, then shares on the UI thread. A
     * network failure, a non-JSON body or a missing "share" key ends silently; an empty value
     * shows a toast.
     */
    private void getDownUrl(final JSONObject object) {
        String url = Constants.versionUrl + "lobby/version?channel=" + "1001" + "&version=" + "5.7.0";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject data = new JSONObject(result);
                    LogUtils.d(data.toString() + "链接地址::::44444:");
                    Constants.downUrl = data.getString("share");
                    LogUtils.d(Constants.downUrl + "链接地址::::3333:");
                    if (!Constants.downUrl.equals("")) {
                        runOnUiThread(() -> shareGame(object));
                    } else {
                        // the callback runs off the main thread, toasts need the UI thread
                        runOnUiThread(() -> Toast.makeText(MainActivity.this, "分享失敗，請重試", Toast.LENGTH_LONG).show());
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Uses the cached share base URL when present and fetches it first when it is empty, so
     * normally only the first share makes a network call.
     */
    private void checkShare(JSONObject object) {
        LogUtils.d(Constants.downUrl + "链接地址::::2222:");
        if (Constants.downUrl.equals("")) {
            getDownUrl(object);
        } else {
            shareGame(object);
        }
    }

    /**
     * Builds the share link from Constants.downUrl and the message's "data" fields, then routes by
     * type: 1 WeChat, 2 Messenger, 3 WhatsApp, any other value nothing. Worked example: base "B/",
     * share_type "club", share_id "7", agent_id "9", club_name "X" gives
     * "B/bigcard_hk?share_type=club&share_id=7&agent_id=9&club_name=X". Every field is required,
     * and a missing one drops the share.
     */
    private void shareGame(JSONObject object) {
        try {
            JSONObject data = object.getJSONObject("data");
            int type = data.getInt("type");
            String share_type = data.getString("share_type");
            String imgUrl = data.getString("imgUrl");
            String title = data.getString("title");
            String message = data.getString("desc");
            String share_id = data.getString("share_id");
            String club_name = data.getString("club_name");
            String agent_id = data.getString("agent_id");
            String link = Constants.downUrl + "bigcard_hk?share_type=" + share_type + "&share_id=" + share_id + "&agent_id=" + agent_id + "&club_name=" + club_name;
            // Record shares replace the built link with the base URL plus the game's own "link"
            // path.
            if (share_type.equals("record")) {
                String recordUrl = data.getString("link");
                link = Constants.downUrl + recordUrl;
            }
            Log.d("shareId", share_id);
            Log.d("sharelink", link);

            switch (type) {
                case 1:
                    weChatShare(title, message, link, imgUrl);
                    break;
                case 2:
                    shareFaceBook(link, message);
                    break;
                case 3:
                    shareWhatsapp(link, message);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a "data" object with "type" and "desc", and passes them on to shareText.
     */
    private void shareGameText(JSONObject object) {
        try {
            JSONObject data = object.getJSONObject("data");
            int type = data.getInt("type");
            String message = data.getString("desc");
            shareText(type, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the clipboard text, or an empty string, to the game as getPasteData.
     */
    private void pasteData() {
        try {
            String pasteData = getPasteBoard();
            LogUtils.d(pasteData);
            JSONObject object = new JSONObject();
            object.put("name", "getPasteData");
            object.put("content", pasteData);
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first clip item's text. It returns "" when there is no clipboard, no clip, or a
     * first item without text, and any exception also gives "".
     */
    private String getPasteBoard() {
        String pasteData = "";
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData == null) {
                    return "";
                }
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    if (item.getText() != null) {
                        pasteData = item.getText().toString();
                    } else {
                        return "";
                    }
                    if (pasteData != null) {
                        LogUtils.d(pasteData);
                        return pasteData;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pasteData;
    }

    /**
     * Shares the link as a WeChat web page to a chat, with the app icon as thumbnail. If WeChat is
     * not installed, it only shows a toast.
     */
    private void weChatShare(String title, String description, String url, String imgUrl) {
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(MainActivity.this, "未安装WeChat", Toast.LENGTH_LONG).show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            // The icon is scaled to 120×120 and the full-size bitmap is recycled. bmpToByteArray
            // then recycles the thumbnail once it is encoded.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
            bmp.recycle();
            msg.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 表示发送给朋友
            iwxapi.sendReq(req);
        }
    }

    /**
     * Type 2 copies the text to the clipboard and returns. Type 3 sends it to WhatsApp, and every
     * other type sends it to WeChat, each through a plain-text send intent limited to that
     * package.
     */
    public void shareText(int type, String message) {
        String packageName;
        if (type == 2) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.setText(message);
            return;
        } else if (type == 3) {
            packageName = "com.whatsapp";
        } else {
            packageName = "com.tencent.mm";
        }
        boolean isShareApp = isAPPInstalled(this, packageName);
        if (isShareApp) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(packageName);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(intent);
            } catch (Exception e) {
                LogUtils.d("facebookShare:" + e);
            }

        } else {
            Toast.makeText(this, "未安裝facebook或whatsapp", Toast.LENGTH_LONG)
                    .show();

        }
    }

    /**
     * Opens a Messenger share dialog with only the URL. The desc argument is not put into the
     * content.
     */
    public void shareFaceBook(String url, String desc) {
        boolean isApp = isAPPInstalled(this, "com.facebook.orca");
        if (isApp) {
            try {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url));
                MessageDialog dialog = new MessageDialog(this);
                dialog.show(builder.build());
            } catch (Exception e) {
                LogUtils.d("facebookShare:" + e);
            }
        } else {
            Toast.makeText(this, "未安装facebook messenger", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the message and the URL on a new line as plain text to WhatsApp, or shows a toast when
     * it is missing.
     */
    private void shareWhatsapp(String url, String message) {
        LogUtils.d(message);
        boolean isApp = isAPPInstalled(this, "com.whatsapp");
        if (isApp) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.whatsapp");
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
                startActivity(intent);
            } catch (Exception e) {
                LogUtils.d("whatsAppShare:" + e);
            }
        } else {
            Toast.makeText(this, "未安裝whatsapp", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Linear scan over all installed packages comparing exact package names. It returns false when
     * none match.
     */
    public static boolean isAPPInstalled(Context context, String paramString) {
        PackageManager pManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pInfo = pManager.getInstalledPackages(0);
        for (int i = 0; i < pInfo.size(); i++) {
            if (pInfo.get(i).packageName.equals(paramString))
                return true;
        }
        return false;
    }

    /**
     * Acts only on links that carry both share_id and share_type. "private" saves the room,
     * "public" saves the public room, and "club" applies to the club; any other type is ignored.
     */
    private void checkParams(Intent intent) {
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        LogUtils.d(uri + "链接地址:1111::::");
        if (uri != null && uri.getQueryParameter("share_id") != null && uri.getQueryParameter("share_type") != null) {
            String share_type = uri.getQueryParameter("share_type");
            String share_id = Objects.requireNonNull(uri.getQueryParameter("share_id"));
            String club_name = uri.getQueryParameter("club_name");
            String agent_id = uri.getQueryParameter("agent_id");
            if (share_type.equals("private")) {
                searchRoom(share_id, agent_id);
            } else if (share_type.equals("public")) {
                searchPublicRoom(share_id, agent_id);
            } else if (share_type.equals("club")) {
                applyClub(agent_id, club_name);
            }

        }
    }

    /**
     * Encodes as PNG, where the quality argument has no effect, and optionally recycles the
     * source. The source must not be used after a call with needRecycle true.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Prefixes the current millisecond time with the type, so each WeChat request gets a distinct
     * transaction id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Reports the uploaded recording's download path. Nothing is sent when the path is null.
     */
    private void uploadRecordSuccess() {
        if (recordUtil.donwLoadUrlPath != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("name", "recordUploadCB");
                object.put("donwLoadUrlPath", recordUtil.donwLoadUrlPath);
                nativeAndroid.callExternalInterface("EgretInterface", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void playRecordStart() {
        try {
            JSONObject object = new JSONObject();
            object.put("name", "recordPlayStartCB");
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void playRecordOver() {
        try {
            LogUtils.d("playRecordOver");
            JSONObject object = new JSONObject();
            object.put("name", "recordPlayOverCB");
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the mic level recordUtil last stored. uploadSpeakerVolum does the same for the
     * speaker level.
     */
    private void uploadMicVolum() {
        try {
            JSONObject object = new JSONObject();
            object.put("micVolum", recordUtil.micVolum);
            object.put("name", "uploadMicVolumCB");
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void uploadSpeakerVolum() {
        try {
            JSONObject object = new JSONObject();
            object.put("speakerVolum", recordUtil.speakerVolum);
            object.put("name", "uploadSpeakerCB");
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void uploadRecordErrorCB() {
        try {
            JSONObject object = new JSONObject();
            object.put("name", "uploadRecordErrorCB");
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void AllAudioErrorCB() {
        try {
            JSONObject object = new JSONObject();
            object.put("name", "AllAudioErrorCB");
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports Constants.orderId as consumed, then clears it, so every order id is reported once
     * per assignment. enterLobby also calls it for each stored order.
     */
    public void consumSuccess() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", "googlePayCB");
            object.put("orderId", Constants.orderId);
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
            LogUtils.e("wqff33=" + Constants.orderId);
            Constants.orderId = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel and failure both send payFailCB with the current order id; status "3" means cancel
     * and "4" means failure. Both clear the order id afterwards.
     */
    private void payCancle() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", "payFailCB");
            object.put("status", "3");
            object.put("orderId", Constants.orderId);
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
            Constants.orderId = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void payFail() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", "payFailCB");
            object.put("status", "4");
            object.put("orderId", Constants.orderId);
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
            Constants.orderId = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens this app's store page through the market scheme.
     */
    private void gotoRating() {
        String url = "market://details?id=" + getPackageName();
        Intent rating = new Intent("android.intent.action.VIEW");
        rating.setData(Uri.parse(url));
        startActivity(rating);
    }

    private void vibratePhone(int time) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }

    /**
     * Cancels the exit timer, shuts down the voice context, and releases billing if it was
     * created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.cancelKill();
        ITMGContext.GetInstance(this).Uninit();
        if (myBilling != null) {
            myBilling.destroy();
        }
    }

    /**
     * Forwarding every result to callbackManager is how Facebook login results reach the callback
     * registered in setFb.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideBottomUIMenu();
        callbackManager.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(requestCode + "requestCode");
    }

    /**
     * Without location permission, it asks with request code 1002 on Android 6.0 and above; below
     * that it does nothing. With permission it creates the client on first use, or restarts it and
     * resets isFirstGPS so the next fix is sent whatever the distance.
     */
    private void startGps() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {//定位权限未开启，向用户发出开启请求
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android6.0以上需要动态申请权限
                requestPermissions(locPermissions, 1002);
            }
        } else {
            Toast.makeText(MainActivity.this, "正在獲取GPS信息, 請稍等並檢查是否打開GPS", Toast.LENGTH_SHORT).show();
            if (mLocationClient == null) {
                setBdLoc();
            } else {
                mLocationClient.start();
                isFirstGPS = true;
            }
        }
    }

    /**
     * Tells the game which private room and agent came from a link or the clipboard.
     */
    private void searchRoom(String roomId, String agentId) {
        try {
            JSONObject object = new JSONObject();
            object.put("name", "saveRoomId");
            object.put("roomId", roomId);
            object.put("agentId", agentId);
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips an empty room id. Otherwise it works like searchRoom, but for public rooms.
     */
    private void searchPublicRoom(String roomId, String agentId) {
        if (!roomId.equals("")) {
            try {
                JSONObject object = new JSONObject();
                object.put("name", "savePublicRoomId");
                object.put("roomId", roomId);
                object.put("agentId", agentId);
                nativeAndroid.callExternalInterface("EgretInterface", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void applyClub(String agentId, String clubName) {
        try {
            JSONObject object = new JSONObject();
            object.put("name", "applyClub");
            object.put("agent_id", agentId);
            object.put("club_name", clubName);
            nativeAndroid.callExternalInterface("EgretInterface", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the recorder only once, using the message's user_id. If that fails it stays null,
     * and the start, stop, play and cancel handlers do nothing.
     */
    private void recordInit(JSONObject object) {
        if (recordUtil == null) {
            try {
                String user_id = object.getString("user_id");
                recordUtil = new RecordUtil(this);
                recordUtil.initTxYY(user_id);
            } catch (Exception e) {
                LogUtils.e("初始化录音失败" + e);
            }
        }

    }

    /**
     * Needs "downloadUrl". A missing field or a null recorder is caught and logged.
     */
    private void recordDownload(JSONObject object) {
        try {
            String downloadUrl = object.getString("downloadUrl");
            recordUtil.downloadRecord(downloadUrl);
        } catch (Exception e) {
            LogUtils.e("初始化录音失败" + e);
        }

    }

    /**
     * The recording handlers below all do nothing until recordInit has created the recorder.
     */
    private void recordCancel() {
        if (recordUtil != null)
            recordUtil.cancleRecord();
    }

    private void recordStart() {
        if (recordUtil != null)
            recordUtil.startRecord();
    }

    private void recordStop() {
        if (recordUtil != null)
            recordUtil.stopRecord();
    }

    private void recordStopPlay() {
        if (recordUtil != null)
            recordUtil.stopPlayFile();
    }

    /**
     * Reads room data from copied share text in two formats. Any parse failure, including a
     * missing marker, is logged and nothing is sent.
     */
    private void checkPasteBoard() {
        try {
            String content = getPasteBoard();
            Log.d("content:::", content);
            if (content.contains("房號")) {
                // Starts one character after the start of the room marker, strips non-digits and
                // keeps six digits. Worked example: "房號:123456 邀請碼:654321" gives digits
                // "123456654321", so the room is "123456", and the same steps after the invitation
                // marker give agent "654321".
                String roomId = content.substring(content.substring(0, content.indexOf("房號")).length() + 1, content.length());
                roomId = Pattern.compile("[^0-9]").matcher(roomId).replaceAll("").trim().substring(0, 6);
                String public_agent = content.substring(content.substring(0, content.indexOf("邀請碼")).length() + 1, content.length());
                public_agent = Pattern.compile("[^0-9]").matcher(public_agent).replaceAll("").trim().substring(0, 6);
                searchRoom(roomId, public_agent);
            } else if (content.contains("房間信息")) {
                // Splits into at most five parts on "#", with the agent at index 1 and the room at
                // index 3. Example: "房間信息#777#x#123456#rest" gives agent "777" and room "123456".
                String[] params = content.split("#", 5);
                LogUtils.d("当前分享文本:::");
                LogUtils.d(content);
                LogUtils.d(params[3]);
                LogUtils.d(params[1]);
                searchPublicRoom(params[3], params[1]);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private String checkHttp(String url) {
        if (!url.contains("http") && !url.contains("https")) {
            return "http://" + url;
        } else {
            return url;
        }
    }

    /**
     * Both values need a dot and at most six fraction digits. Longitude runs 0 to 179 or 180 with
     * zero fractions, and latitude 0 to 89 or 90. A minus sign fails, and so do "113.2643851"
     * (seven digits) and exponent forms; "113.264385" with "22.5" passes.
     */
    public boolean checkItude(String longitude, String latitude) {
        longitude = longitude.trim();
        latitude = latitude.trim();
        String regex = "((?:[0-9]|[1-9][0-9]|1[0-7][0-9])\\.([0-9]{0,6}))|((?:180)\\.([0]{0,6}))";
        String latregex = "((?:[0-9]|[1-8][0-9])\\.([0-9]{0,6}))|((?:90)\\.([0]{0,6}))";
        return longitude.matches(regex) && latitude.matches(latregex);
    }

    /**
     * An empty result array means the request was interrupted, so it only re-hides the bars. Code
     * 112 retries getImei and code 1002 starts location when granted; a denial shows a toast.
     * Other request codes only re-hide the bars.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            hideBottomUIMenu();
            return;
        }
        LogUtils.d(requestCode + "," + grantResults[0]);
        LogUtils.d(grantResults);
        if (requestCode == 112) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(MainActivity.this, "設備信息權限已被禁止, 請手動打開", Toast.LENGTH_SHORT).show();
            } else {
                getImei();
            }
        } else if (requestCode == 1002) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(MainActivity.this, "設備GPS權限已被禁止, 請手動打開", Toast.LENGTH_SHORT).show();
            } else {
                if (mLocationClient == null) {
                    setBdLoc();
                } else {
                    mLocationClient.start();
                    isFirstGPS = true;
                    Toast.makeText(MainActivity.this, "正在獲取GPS信息, 請稍等並檢查是否打開GPS", Toast.LENGTH_SHORT).show();
                }
            }
        }
        //隐藏虚拟按键，并且全屏
        hideBottomUIMenu();
    }

}
