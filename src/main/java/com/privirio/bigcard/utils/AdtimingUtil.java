/*
 * Wraps the AdTiming mediation SDK's rewarded video for an Egret native game and sends the outcome
 * back to the game's script side. initSDK must run first. It stores the EgretNativeAndroid bridge
 * and starts an asynchronous init, and the success callback of that init registers the
 * rewarded-video listener. That listener turns SDK events into numeric states, which
 * adRewardVideoRes sends as JSON through the bridge. The isAdRewarded flag lets it tell a finished
 * ad from an abandoned one. saveImg is a separate static helper that saves a Base64 image into the
 * device gallery.
 */
package com.privirio.bigcard.utils;

import android.app.Activity;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.adtiming.mediationsdk.AdTimingAds;
import com.adtiming.mediationsdk.InitCallback;
import com.adtiming.mediationsdk.utils.error.AdTimingError;
import com.adtiming.mediationsdk.utils.model.Scene;
import com.adtiming.mediationsdk.video.AdTimingRewardedVideo;
import com.adtiming.mediationsdk.video.RewardedVideoListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

public class AdtimingUtil {
    public final String TAG = "AdtDebug";
    public boolean ENABLE_LOG = true;
    /**
     * Every message goes through Log.e under TAG while ENABLE_LOG is true, so setting the flag to
     * false silences all output from this class.
     */
    public void printLog(String logStr){
        if(ENABLE_LOG){
            Log.e(TAG,logStr);
        }
    }

    /**
     * Bridge used by adRewardVideoRes; it stays null until initSDK runs, so no ad state can be
     * reported before that.
     */
    private EgretNativeAndroid nativeAndroid;
    /** AdTiming AppKey */
    public final String ADT_KEY = "YOUR_ADTIMING_APP_KEY";
    /** ad unit ID */
    public final String ADT_BANNER = "4900";
    public final String ADT_NATIVE = "4902";

    public void initSDK(Activity context, EgretNativeAndroid nativeAndroid) {
        this.nativeAndroid = nativeAndroid;
        printLog("start init sdk");
        AdTimingAds.setLogEnable(true);
        // Init completes asynchronously, and the rewarded-video listener is registered only from
        // onSuccess, so if init fails no ad events are ever passed to the game.
        AdTimingAds.init(context, ADT_KEY, new InitCallback() {
            @Override
            public void onSuccess() {
                printLog( "init success");
                initIsReady();
                setVideoListener();
            }

            @Override
            public void onError(AdTimingError error) {
                printLog( "init failed " + error.toString());
            }
        });
        // Runs right after init is requested and before its callback fires, so it logs readiness
        // as it stands at that moment; onSuccess logs it again once init is done.
        initIsReady();
    }

    private void initIsReady(){
        printLog("initIsReady()");
        if (AdTimingRewardedVideo.isReady()) {
            printLog("AdTimingRewardedVideo.isReady = true");
        } else {
            printLog("AdTimingRewardedVideo.isReady = false");
        }
    }

    public void setVideoListener() {
        AdTimingRewardedVideo.setAdListener(new RewardedVideoListener() {

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
                // 广告是否可以用
                printLog("RewardedVideoAvailability = "+isAvailable);

                // Availability maps to state 3 when ready and 4 when not, matching the codes
                // listed on adRewardVideoRes.
                adRewardVideoRes(isAvailable?3:4);
            }

            @Override
            public void onRewardedVideoAdShowed(Scene scene) {
                printLog("onRewardedVideoAdShowed "+scene);
            }

            @Override
            public void onRewardedVideoAdShowFailed(Scene scene, AdTimingError error) {
                printLog("onRewardedVideoAdShowFailed "+scene+"---"+error.toString());

                adRewardVideoRes(2);
            }

            @Override
            public void onRewardedVideoAdClicked(Scene scene) {
                printLog("onRewardedVideoAdClicked "+scene);
            }

            @Override
            public void onRewardedVideoAdClosed(Scene scene) {
                printLog("onRewardedVideoAdClosed "+scene);

                // Sends 1 if onRewardedVideoAdRewarded fired during this showing and 0 otherwise,
                // so a viewer who closes the ad early produces state 0.
                adRewardVideoRes(isAdRewarded?1:0);
                //广告视频关闭
            }

            @Override
            public void onRewardedVideoAdStarted(Scene scene) {
                printLog("onRewardedVideoAdStarted "+scene);
                // Reset at the start of every showing so a reward from an earlier ad cannot carry
                // into this ad's close result.
                isAdRewarded = false;
                // videoListener is used without a null check, so setOnVideoListener must be called
                // before any ad starts.
                videoListener.onStart();
            }

            @Override
            public void onRewardedVideoAdEnded(Scene scene) {
                printLog("onRewardedVideoAdEnded "+scene );

                //广告视频播放结束
            }

            @Override
            public void onRewardedVideoAdRewarded(Scene scene) {
                printLog("onRewardedVideoAdRewarded "+scene);
                isAdRewarded = true;
                //播放完毕开始奖励流程
            }
        });

    }
    public void showRewardVideo(){
        // Readiness is not checked here; when the SDK reports a failed show, the listener sends
        // state 2.
        AdTimingRewardedVideo.showAd();
        printLog("showRewardVideo()");
    }

    /**
     * 视频结果
     * @param state
     * 0:视频未播放完毕
     * 1:视频已播放完毕奖励
     * 2:播放视频出错
     * 3:广告已经准备好
     * 4:广告未准备好
     */
    private void adRewardVideoRes(int state){
        // Builds a message such as {"name":"adRewardVideoRes","state":1} and hands it to the
        // EgretInterface channel; a JSONException is only printed, and in that case the game
        // receives nothing.
        JSONObject obj = new JSONObject();
        try {
            obj.put("name","adRewardVideoRes");
            obj.put("state", state);
            nativeAndroid.callExternalInterface("EgretInterface", obj.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    private onVideoStartListener videoListener;
    private boolean isAdRewarded;
    public void setOnVideoListener(onVideoStartListener listener){
        this.videoListener = listener;
    }

    /**
     * Callback the host supplies so it learns when a rewarded video starts playing.
     */
    public interface onVideoStartListener{
        void onStart();

    }


    public static void saveImg(String img,Activity context) {
        // Decodes the Base64 text into the raw bytes that are written out below.
        byte[] bytes = Base64.decode(img.getBytes(), Base64.DEFAULT);
        for (int i = 0; i < bytes.length; ++i) {
            if (bytes[i] < 0) {//调整异常数据
                bytes[i] += 256;
            }

        }
        // The name is the current epoch time in milliseconds plus .png, so the delete below only
        // matters if two saves land in the same millisecond.
        String fileName = new Date().getTime()+".png";
        String rPath = context.getFilesDir().getAbsolutePath()+File.separator;
        File dir = new File(rPath);
        if (!dir.exists()){
            dir.mkdir();
        }
        rPath +=  fileName;
        Log.d("Egret","fileName: "+rPath);
        File f = new File(rPath);
        if (f.exists()) {
            f.delete();
        }

        try {
            OutputStream out = new FileOutputStream(rPath);
            out.write(bytes);
            out.flush();
            out.close();
            Log.d("Egret","saveImg: "+fileName);
            //保存到相册
            MediaStore.Images.Media.insertImage(context.getContentResolver(), rPath, fileName, null);

            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
