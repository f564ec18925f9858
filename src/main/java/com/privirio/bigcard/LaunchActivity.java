/*
 * Runs the splash-screen startup flow. It asks for storage and phone-state permissions, checks
 * connectivity, then queries a version endpoint whose reply picks one of these paths: switch to
 * test endpoints, a forced or optional store update, a maintenance notice, or continuing.
 * Continuing goes through checkObb. It either starts MainActivity directly or first fills an
 * app-private folder by unzipping the expansion (OBB) archive from external storage, fetching that
 * archive if it is absent. Downloads run through Aria, with the proxy calling running,
 * taskComplete and taskFail. Failed downloads are retried every two seconds while a network is
 * available. The shared Constants fields carry URLs, flags and paths between these steps.
 */
package com.privirio.bigcard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.apkfuns.logutils.LogUtils;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.privirio.bigcard.googleExt.ExtensionsFileUtil;
import com.privirio.bigcard.googleExt.GoogleApkExpandHelper;
import com.privirio.bigcard.utils.DeviceIdUtils;
import com.smarx.notchlib.NotchScreenManager;
import com.squareup.otto.Subscribe;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends Activity {

    /**
     * Shared by several dialogs; each yes/no listener reads this field, so it acts on whichever
     * dialog was assigned most recently.
     */
    SelfDialog selfDialog;

    private final boolean checkStatus = true ;

    private String hotUrl = "" ;

    /**
     * tvpro shows download percentage, tvTips shows the current stage message.
     */
    private TextView tvpro , tvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        Intent intent = getIntent();
        // A launch that merely brings an existing task to the front closes this new instance
        // instead of running startup a second time.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return ;
        }
        // Registers this activity with Aria so download events reach running, taskComplete and
        // taskFail.
        Aria.download(this).register();
        JPushInterface.setDebugMode(false);// 关闭 JPush 调试日志
        JPushInterface.init(this);// 初始化 JPush
        JPushInterface.setBadgeNumber(null,-1);//初始化启动时，将消息角标设置为空
        //設置allowNotch
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            //设置允许应用显示到刘海区域
            NotchScreenManager.getInstance().setDisplayInNotch(this);
        }

        //LogUtils 日誌配置
        LogUtils.getLogConfig()
                .configAllowLog(true)//是否输出日志
                .configTagPrefix("LogUtilswqfff")//设置Tag前隐，默认为空""
                .configFormatTag("%d{HH:mm:ss:SSS} %t %c{-5}")// 设置日志的输出格式
                .configShowBorders(true)
                .configLevel(1);// 优先级: VERBOSE < DEBUG < INFO < WARN < ERROR

        tvpro = findViewById(R.id.tvpro);
        tvTips= findViewById(R.id.tvTips);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,// 写入权限
                    Manifest.permission.READ_PHONE_STATE // 读取权限
            };
            // Only the write permission decides the branch; if it is missing, both permissions are
            // requested with code 111, whose result handler continues with checkNetWork.
            if (this.checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 111);
            }else {
                checkNetWork();
            }
        }else {
            checkNetWork();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode  == 111) {
            // Startup continues whether or not the user granted the permissions.
            checkNetWork();
        }else if (requestCode==112){
            DeviceIdUtils.getDeviceId(this);
        }
    }

    private void checkNetWork(){
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo nwi = connectivityManager.getActiveNetworkInfo();
        // With no active network, a dialog offers to exit or to retry, and retrying calls this
        // method again.
        if (nwi != null && nwi.isAvailable()){
            checkUpdate();
        }else {
            selfDialog = new SelfDialog(LaunchActivity.this);
            selfDialog.setCanceledOnTouchOutside(false);
            selfDialog.setStr("网络未连接,请确定是否开启wifi或移动数据" ,  "退出" , "重试" , false);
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
                    checkNetWork();
                }
            });
            selfDialog.show();
        }
    }

    final void checkUpdate(){
        // The local H5 version is built from two stored ints, with defaults 7 and 0, so a fresh
        // install reports "5.7.0".
        SharedPreferences sp = getSharedPreferences("h5Version", android.content.Context.MODE_PRIVATE);
        int H5LocalVersion = sp.getInt("h5Version", 0);
        int H5LocalMidVersion = sp.getInt("h5MidVersion", 7);
        String H5VersionStr = "5." + H5LocalMidVersion+ "." + H5LocalVersion;
        final String versionJsonUrl = Constants.versionUrl + "lobby/version?channel=1001&version=" + H5VersionStr;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(versionJsonUrl).get().build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so every dialog below is posted with
        // runOnUiThread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    selfDialog = new SelfDialog(LaunchActivity.this);
                    selfDialog.setCanceledOnTouchOutside(false);
                    selfDialog.setStr("服務器連接失敗,请確認是否開啟wifi或者數據" ,  "退出" , "重試" , false);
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
                            // Retrying repeats the whole request with a freshly read local
                            // version.
                            checkUpdate();
                        }
                    });
                    selfDialog.show();//SINGLE_SRNING
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.d("wangwei" , str);
                // dot_url is parsed in its own try so that a missing key there does not stop the
                // version handling below.
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    Constants.dotUrl = jsonObject.getString("dot_url");
                }catch (Exception e){
                }
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String mVerName = jsonObject.getString("version");
                    Constants.urlString = jsonObject.getString("list");
                    String[] strings =  mVerName.split("\\.");
                    Constants.downUrl = jsonObject.getString("share");

                    // Dispatch: 2 switches to test endpoints, 3 forces a store update, 4 offers an
                    // optional one, and any other value falls through to the server "status"
                    // check.
                    int state = getState(jsonObject);
                    LogUtils.d("status1：" + state);
                    if (state == 2) {
                        setUrlTest();
                    }else if(state == 3){
                        showVersionLow();
                    }else if (state == 4) {
                        showVersionLowUnForce();
                    }else {
                        int status = jsonObject.getInt("status");
                        LogUtils.d("status2：" + status);
                        // Status 2 or 3 means the server is under maintenance, and the app stays
                        // on the notice.
                        if (status ==2 || status ==3){//维护中
                            showServerTips();
                        }else {
                            // Before continuing normally, the preload folder is wiped.
                            deleteHotDir();
                            gotoMain();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();//参照提示可能是数据格式错误
                    // A malformed reply still lets the app continue to the main flow.
                    gotoMain();
                }
            }
        });
    }

    /**
     * Compares the server "version" against the fixed local value 570 and returns 1 to 4; a
     * JSONException yields 1.
     */
    final int getState (JSONObject jsonObject){
        try {
            String mVerName = jsonObject.getString("version");
            Constants.urlString = jsonObject.getString("list");
            String[] strings =  mVerName.split("\\.");
            Constants.downUrl = jsonObject.getString("share");
            // The second and third dot-separated parts are weighted 100 and 10; e.g. "x.5.7.2"
            // gives maxVer 570 and midVer 572.
            int maxVer = Integer.parseInt(strings[1])*100 + Integer.parseInt(strings[2])*10;
            int midVer = maxVer + Integer.parseInt(strings[3]);
            LogUtils.d( midVer + "," +"570" );
            // 与本地版本 570 比较
            if (570 > midVer) {
                return 2;
            }else if (maxVer == 570 && Integer.parseInt(strings[3]) > 0 ) {
                return 4;
            }else if (midVer > 570){
                return 3;
            }
        } catch (JSONException e) {
            e.printStackTrace();//参照提示可能是数据格式错误
        }
        return 1;
    }

    private void hotUpdate(String hotUrl){
        // Off Wi-Fi, the user must confirm before the download starts; the other button exits the
        // app.
        if (!isWifi()) {
            selfDialog = new SelfDialog(LaunchActivity.this);
            selfDialog.setCanceledOnTouchOutside(false);
            selfDialog.setStr("您當前網絡環境不是wifi,是否繼續更新" ,  "繼續" , "退出" , false);
            selfDialog.setYesOnclickListener(new SelfDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    selfDialog.dismiss();
                    downloadNew();
                }
            });
            selfDialog.setNoOnclickListener(new SelfDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    finish();
                    System.exit(0);
                    selfDialog.dismiss();
                }
            });
            selfDialog.show();//SINGLE_SRNING
        }else {
            downloadNew();
        }
    }

    final void deleteHotDir(){
        deleteDir(Constants.preloadPath);
    }

    public void downloadNew(){
        LogUtils.d("wqfffzip 4444");

        // Clearing the flag here ends any retry loop started by reStartUpate.
        Constants.isHotFail = false ;
        // Saves Constants.obbUrl to the same path that checkObb and taskComplete later read, so
        // that a finished download is found there.
        Aria.download(this)
                .load(Constants.obbUrl)     //读取下载地址
                .setFilePath( obbPath() + obbName())  //设置文件保存的完整路径
                .create();   //启动下载
        tvTips.setText("正在下載更新,請等待...");
    }

    //下载进行中
    protected void running(DownloadTask task) {
        LogUtils.d(task.getKey()+"：：：：名称");
        int p = task.getPercent();  //任务进度百分比
        Log.d("wqffff",p+"進度");
        tvpro.setText(p+"%");
    }

    /**
     * Unzipping is file I/O, so it runs on a new thread, and unzip posts its own UI updates back.
     */
    void taskComplete(DownloadTask task) {
        tvpro.setText("100%");
        tvTips.setText("下載完成,正在安裝,請稍後...");
        String unzipAddress = obbPath() + obbName();
        new Thread(() -> unzip(new File(unzipAddress), unzipObbPath())).start();
    }

    //下载失败，当前的下载信息和异常信息将封装到task对象中
    void taskFail(DownloadTask task, Exception e) {
        tvTips.setText("網絡異常,重連中...");
        Constants.isHotFail = true ;
        reStartUpate();
    }

    /**
     * Each pass waits 2 s on a new thread. Without a network it calls itself again, polling until
     * one appears. With a network it reruns hotUpdate on the UI thread, which may again ask to
     * confirm mobile data.
     */
    private void reStartUpate(){
        if (Constants.isHotFail){//如果下載失敗就重連業務
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(2000);
                        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo nwi = connectivityManager.getActiveNetworkInfo();
                        if (nwi != null && nwi.isAvailable()){
                            try {
                                LogUtils.d(hotUrl + "：：：：更新地址");
                                runOnUiThread(() -> hotUpdate(hotUrl));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            reStartUpate();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

    }

    /**
     该方法用于将文件解压至某个目录
     */
    private void unzip(File zipFile, String descDir) {
        // Reports progress on the UI thread because this method is called from background threads.
        LogUtils.d("wqfffzip 9999");
        runOnUiThread(() -> tvTips.setText("正在解壓遊戲, 請保持遊戲在前臺運行..."));
        try {
            String name, outPath;
            ZipEntry zipEntry;
            byte[] buffer = new byte[BUFF_SIZE];
            //只需要FileInputStream来加载zip，来获取ZipInputStream
            FileInputStream fis = new FileInputStream(zipFile.getAbsolutePath());
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            //循环遍历压缩包
            while ((zipEntry = zis.getNextEntry()) != null) {
                int count;
                try {
                    name = zipEntry.getName();
                    // Entry names are appended straight to descDir, so descDir must end with a
                    // separator; unzipObbPath's result does.
                    outPath = (descDir + name);
                    File file = new File(outPath);

                    // 跳过解压目标目录之外的条目
                    if (!file.getCanonicalPath().startsWith(new File(descDir).getCanonicalPath() + File.separator)) {
                        continue;
                    }

                    // Names ending in "/" are directory entries: the folder is made and nothing is
                    // written.
                    if (name.endsWith("/")) {
                        file.mkdirs(); // 文件夹，创建
                        continue;
                    }else {
                        //file.getParentFile() 获得当前文件件的上一级文件夹
                        File parent = new File(file.getParent());
                        //不为空判断是否存在，不存在就创建
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                    }
                    //首先是FileoutputSream来加载要，解压到的目录
                    FileOutputStream fos = new FileOutputStream(file);
                    //同样BufferedOutputStream来相对于FileOutputStream到buffer中，然后在进行读取
                    BufferedOutputStream bos = new BufferedOutputStream(fos, BUFF_SIZE);
                    //循环读取写入
                    while ((count = zis.read(buffer, 0, BUFF_SIZE)) != -1) {
                        bos.write(buffer, 0, count);
                    }
                    bos.flush();
                    bos.close();

                } catch (Exception cex) {
                    cex.printStackTrace();
                    // Any failure on one entry stops the whole extraction and returns without
                    // calling gotoMain, leaving the last progress tip on screen.
                    return;//直接退出
                }
            }
            zis.close();//关闭流的动作，莫忘
        }  catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // Only after every entry is extracted does the flow continue to gotoMain, whose checkObb
        // can then find the extracted index.html.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(() -> tvTips.setText("遊戲解壓完畢..."));
                gotoMain();
            }
        });
    }
    private static String getFileDirByUrl(String url) {
        return url.substring(0, url.lastIndexOf('/') + 1).replaceFirst("://", "/").replace(":", "#0A");
    }

    public boolean isWifi(){
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // No active network counts as not Wi-Fi.
        return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
    }
    public static void deleteDir(final String deleteDirPath) {
        deleteDirWihtFile(new File(deleteDirPath));
    }
    /**
     * Deletes files and recurses into subfolders before removing root itself; a null, missing or
     * non-directory root is ignored.
     */
    public static void deleteDirWihtFile(File root) {
        if (root == null || !root.exists() || !root.isDirectory()) {
            return;
        }
        File[] files = root.listFiles();
        for (int i = 0, count = files.length; i < count; i++) {
            if (files[i].isFile()) {
                files[i].delete();
            } else if (files[i].isDirectory()) {
                deleteDirWihtFile(files[i]);
            }
        }
        root.delete();
    }

    void getcode(){
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://accounts.google.com/signin/oauth?client_id=YOUR_CLIENT_ID.apps.googleusercontent.com&as=YOUR_AS_TOKEN&approval_state=YOUR_APPROVAL_STATE&xsrfsig=YOUR_XSRF_SIG&flowName=GeneralOAuthFlow")
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("wqfff" , e.toString());
                e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * All "continue" paths go through checkObb, which decides between extracting resources and
     * starting MainActivity.
     */
    final void gotoMain(){
        checkObb();
    }

    private void goMainAct(){
        // Device id and JPush registration id are stored in Constants before MainActivity starts,
        // so it can read them.
        Constants.IMEI = DeviceIdUtils.getDeviceId(this);
        LogUtils.d("imei1" , Constants.IMEI);
        Constants.jPushMark = JPushInterface.getRegistrationID(this);
        LogUtils.d("推送ID：：：：：" +  Constants.jPushMark);
        Intent intent = new Intent(LaunchActivity.this , MainActivity.class);
        // Passes the preload folder that unzipObbPath last wrote into Constants.preloadPath.
        intent.putExtra("preloadPath" , Constants.preloadPath);
        startActivity(intent);
        overridePendingTransition(0,0);
        // Finishing removes the splash from the back stack; the zero transitions skip the switch
        // animation.
        finish();
    }

    final void showVersionLow(){
        runOnUiThread(()->{
            SingleDialog selfDialog = new SingleDialog(LaunchActivity.this);
            selfDialog.setStr("當前遊戲版本較低, 請盡快前往商店下載最新版!");
            // Forced update: the button only opens the store listing; it neither dismisses the
            // dialog nor continues to gotoMain.
            selfDialog.setYesOnclickListener(new SingleDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    LogUtils.d("true：：：：是否HKAPK");
                    launchAppDetail();
                }
            });
            selfDialog.show();//SINGLE_SRNING
        });

    }

    final void showServerTips(){
        runOnUiThread(()->{
            SingleDialog selfDialog = new SingleDialog(LaunchActivity.this);
            selfDialog.setStr("遊戲正在更新維護中，請稍後再試...");
            selfDialog.setYesOnclickListener(new SingleDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    finish();
                    System.exit(0);
                }
            });
            selfDialog.show();//SINGLE_SRNING
        });
    }

    //非強制更新Logic
    final void showVersionLowUnForce(){
        runOnUiThread(()->{
            SelfDialog selfDialog = new SelfDialog(LaunchActivity.this);
            selfDialog.setStr("檢測到遊戲已有新版本,是否更新?" ,  "立即更新" , "稍後" , false);
            selfDialog.setYesOnclickListener(new SelfDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    launchAppDetail();
                }
            });
            selfDialog.setNoOnclickListener(new SelfDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    // Choosing "later" continues on a new thread, because checkObb may unzip the
                    // archive on the calling thread.
                    new Thread(() -> gotoMain()).start();
                    selfDialog.dismiss();
                }
            });
            selfDialog.show();//SINGLE_SRNING
        });
    }

    final void setUrlTest(){
        // Switches to alternate server endpoints and an empty list "[]" before continuing
        // normally.
        Constants.releaseHttp = "https://sh-gm.cardgame.example/" ;
        Constants.releaseSocket = "wss://sh-game.cardgame.example/websocket" ;
        Constants.urlString = "[]" ;
        Constants.shState = "1" ;
        gotoMain();
    }

    public void launchAppDetail(){
        try{
            Uri marketUri = Uri.parse("market://details?id="+ getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // Restricting the intent to the Play Store package makes startActivity throw when that
            // app is absent, and the catch shows the toast.
            marketIntent.setPackage("com.android.vending");
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(marketIntent);
        }catch (Exception e){
            Toast.makeText(this, "GoogleMarket 未安装", Toast.LENGTH_LONG).show();
        }
    }

    public void launchAppDetailInBrowser(){
        try{
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            // Opens the share URL from the version reply, with "bigcard_hk" appended, in whatever
            // app handles it.
            i.setData(Uri.parse(Constants.downUrl + "bigcard_hk"));
            startActivity(i);
        }catch (Exception e){
            Toast.makeText(this, "GoogleMarket 未安装", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave the splash mid-startup; other keys go to
        // super, but false is returned regardless.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true ;
        }
        super.onKeyDown(keyCode, event);
        return false;
    }

    public String obbPath(){
        // Resolves to <external storage>/Android/obb/<package name>/, with a trailing separator so
        // obbName can be appended.
        return Environment.getExternalStorageDirectory().getAbsolutePath() +"/Android/obb/"+  getPackageName() + File.separator ;
    }

    public String obbName() {
        String obbName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For versionCode 57 this gives "main.57.com.privirio.bigcard.obb"; if the package
            // lookup fails, the name stays "".
            obbName = "main." + packageInfo.versionCode + "." + getPackageName() + ".obb" ;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return obbName ;
    }

    private static final int BUFF_SIZE = 4096; // 4K Buffer
    private static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,// 写入权限
            Manifest.permission.READ_PHONE_STATE // 读取权限
    };
    private String unzipObbPath(){
        // Besides returning the extraction folder, this sets Constants.preloadPath, which
        // goMainAct later sends to MainActivity.
        Constants.preloadPath  = getFilesDir().getAbsolutePath() + File.separator  ;
        return Constants.preloadPath + getFileDirByUrl("https://zs-gm.cardgame.example/index.html") ;
    }

    private void checkObb(){
        // Builds that are not for Google Play skip the archive handling and start MainActivity at
        // once.
        if (!Constants.isGooglePlay){
            goMainAct();
            return;
        }
        try {
            String preloadpath = unzipObbPath();
            LogUtils.d("preloadpath:" + Constants.preloadPath );
            LogUtils.d("dir:" + preloadpath );
            String tempZipFileName = obbPath() + obbName();

            File file = new File(preloadpath+"index.html");
            // Called for its own effect on the folder; its result is not used.
            ExtensionsFileUtil.getFilesAllName(preloadpath);

            SharedPreferences sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
            int verCode = sharedPreferences.getInt("versionCode" , 0);
            File tempZipFile = new File(tempZipFileName);
            int curVerCode = getPackageManager().getPackageInfo(getPackageName() ,0).versionCode;//获取APP的版本号
            // When the installed versionCode differs from the one saved at the last extraction,
            // the old extracted folder is deleted. Because this happens before the exists check
            // below, an outdated index.html forces a fresh extraction.
            if (verCode != curVerCode){
                deleteDir(preloadpath);
            }
            if (!file.exists()) {//如果没有
                // The current versionCode is saved before extracting, so the next launch treats
                // this extraction as matching.
                sharedPreferences.edit().putInt("versionCode" , curVerCode).commit();
                //存储新的版本号
                LogUtils.d( "tempZipFileName:" +tempZipFileName);
                if (tempZipFile.exists()) {//如果压缩包存在
                    // Runs on the caller's thread, so callers reach this path off the UI thread.
                    unzip(new File(tempZipFileName), preloadpath);//解压
                }else {//如果没有OBB包
                    //进行下载
                    runOnUiThread(()-> {
                        tvTips.setText("補丁包丟失,請重新安裝");
                    });
                    // With no archive on disk, the helper takes over fetching it; its completion
                    // comes back as the "downobbfinish" event.
                    GoogleApkExpandHelper.getObbUrl(this , tvTips , tvpro);
                }
            }else {
                if (tempZipFile.exists()) {//如果压缩包存在
                    // Once index.html exists, the archive is deleted, since its contents are
                    // already extracted.
                    tempZipFile.delete();//删除obb包
                }
                goMainAct();
            }
        } catch (Exception e) {
        }
    }

    @Subscribe
    public void subscriber(String tags){
        // Only the "downobbfinish" string is handled; it re-runs checkObb so the newly fetched
        // archive gets extracted.
        switch (tags){
            case "downobbfinish":
                checkObb();
                break;
        }
    }
}
