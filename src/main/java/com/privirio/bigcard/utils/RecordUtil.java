/*
 * Records, uploads, downloads and plays push-to-talk voice messages through the Tencent GME
 * ITMGContext PTT module, and reports progress to the app over AppBus. initTxYY must run first: it
 * initializes the context for the user, applies the auth buffer and registers this object for the
 * six PTT events that OnEvent receives. A recording goes start, stop, record-complete, automatic
 * upload, then upload-complete, which stores the file id. A download goes straight into playback.
 * The bIsRecording and isPlaying flags and one shared timer slot tie these steps together, and
 * volumes are polled every 100 ms while recording or playing.
 */
package com.privirio.bigcard.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.privirio.bigcard.AppBus;
import com.tencent.TMG.ITMGContext;
import com.tencent.av.sig.AuthBuffer;

import java.util.Timer;
import java.util.TimerTask;

public class RecordUtil implements TMGDispatcherBase {
    public Context context;

    private Boolean bIsRecording = false;
    private TimerTask mTrackLevelTimerTask = null;
    private Timer mTrackLevelTimer = null;

    /**
     * Counter shared by recording and download file names, so each call takes the next number; for
     * example, test_1.ptt is followed by record_2.ptt.
     */
    private int index = 1;

    private String recordfilePath = null;

    /**
     * File id of the last successful upload, written on the main thread by the upload and
     * streaming-recognition events and read by callers; it is null after a failure or a cancel.
     */
    public  String donwLoadUrlPath = null;
    private String donwLoadLoacalPath = null;
    private Boolean isPlaying = false;
    /**
     * Latest mic level and speaker volume, refreshed by the polling timers; the AppBus events tell
     * subscribers when to read them.
     */
    public int micVolum = 0;
    public int speakerVolum = 0;

    public RecordUtil(Context ctx) {
        context = ctx;
    }

    public void initTxYY(String userOpenId) {
        String strAppID = "1400000000";
        String strCode = "0";

        // 初始化AppID和Openid
        ITMGContext.GetInstance(context).Init(strAppID, userOpenId);
        // 设置日志等级
        ITMGContext.GetInstance(context).SetLogLevel(2, 4);
        EnginePollHelper.createEnginePollHelper();
        // 获取TMG实时语音的事件回调接口
        ITMGContext.GetInstance(context).SetTMGDelegate(TMGCallbackDispatcher.getInstance().getItmgDelegate());
        // 设置Appversion
        ITMGContext.GetInstance(context).SetAppVersion("Native Demo");
        // 设置高级权限
        ITMGContext.GetInstance(context).SetAdvanceParams("TestEnv", "0");
        // 生成authbuffer
        int sdkAppID = Integer.parseInt(strAppID);  // 腾讯云申请到的语音sdkAppid
        byte[] byBUff = AuthBuffer.getInstance().genAuthBuffer(sdkAppID, strCode, userOpenId, "YOUR_GME_AUTH_KEY"); // 传入key加密串
        // 应用AuthBuffer
        ITMGContext.GetInstance(context).GetPTT().ApplyPTTAuthbuffer(byBUff);

        ITMGContext.GetInstance(context).GetPTT().SetMaxMessageLength(20000);
        // Registers this object for the six PTT events OnEvent handles; without these
        // registrations recordings are never uploaded and downloads are never played.
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE, this);
        return;
    }

    // 开始录制文件
    public void startRecord() {
        // While a recording is in progress, a second call only shows a toast and returns.
        if(bIsRecording) {
            Toast.makeText(context, String.format("正在录音中..."), Toast.LENGTH_SHORT).show();
            return ;
        }
        // Each recording gets a new numbered file in the app's external files directory.
        recordfilePath = context.getExternalFilesDir(null).getAbsolutePath() +"/test_" + (index++) + ".ptt";
        ITMGContext.GetInstance(context).GetPTT().StartRecording(recordfilePath);
        bIsRecording = true;
        stopTimer();
        mTrackLevelTimer = new Timer();
        // Timer tasks run on the timer's own thread, so each tick is posted to a main-looper
        // Handler before the level is read and posted to AppBus.
        mTrackLevelTimerTask =new TimerTask() {
            Looper   loop = Looper.getMainLooper();
            Handler  h_main = new Handler(loop);
            @Override
            public void run() {
                h_main.post(new Runnable() {
                    @Override
                    public void run() {
                        getMicVolum();
                    }
                });
            }
        };
        // The first tick runs immediately, then one every 100 ms.
        mTrackLevelTimer.schedule(mTrackLevelTimerTask, 0, 100);
            
    }

    /**
     * Cancels both the task and the timer and sets them to null, so calling it when nothing is
     * scheduled does nothing.
     */
    public void stopTimer() {
        if (mTrackLevelTimerTask != null) {
            mTrackLevelTimerTask.cancel();
            mTrackLevelTimerTask = null;
        }
        if (mTrackLevelTimer != null) {
            mTrackLevelTimer.cancel();
            mTrackLevelTimer = null;
        }
    }

    // 结束录制文件
    public void stopRecord() {
        // Polling stops first so no level reads happen after recording ends; the RECORD_COMPLETE
        // event then arrives asynchronously and starts the upload.
        stopTimer();
        ITMGContext.GetInstance(context).GetPTT().StopRecording();
        bIsRecording = false;
    }

    // 下载文件
    public void downloadRecord(String fielId) {
        // The result arrives as DOWNLOAD_COMPLETE, which plays the saved file at once.
        String savedPath = context.getExternalFilesDir(null).getAbsolutePath() +"/record_" + (index++) + ".ptt";
        ITMGContext.GetInstance(context).GetPTT().DownloadRecordedFile(fielId, savedPath);
        return;
    }

    public void playRecord(String path) {
        // Works as a toggle: a call while already playing and not recording stops playback and
        // returns without playing the new path; only PLAY_COMPLETE clears isPlaying.
        if (isPlaying && !bIsRecording) {
            ITMGContext.GetInstance(context).GetPTT().StopPlayFile();
            return ;
        }
        isPlaying = true;
        AppBus.getInstance().post("playRecordStart");
        ITMGContext.GetInstance(context).GetPTT().PlayRecordedFile(path);
        // Uses the same timer fields as recording, so the poller started before is cancelled here.
        stopTimer();
        mTrackLevelTimer = new Timer();
        mTrackLevelTimerTask =new TimerTask() {
            Looper   loop = Looper.getMainLooper();
            Handler  h_main = new Handler(loop);
            @Override
            public void run() {
                h_main.post(new Runnable() {
                    @Override
                    public void run() {
                        getSpeakerVolum();
                    }
                });
            }
        };
        mTrackLevelTimer.schedule(mTrackLevelTimerTask, 0, 100);
    }
    public void stopPlay() {
        ITMGContext.GetInstance(context).GetPTT().StopPlayFile();
        return;
    }

    public void cancleRecord() {
        stopTimer();
        // Clears the flag and every stored path before cancelling, so callers reading
        // donwLoadUrlPath see null until a new upload succeeds.
        bIsRecording = false;
        recordfilePath = null;
        donwLoadUrlPath = null;
        donwLoadLoacalPath = null;
        ITMGContext.GetInstance(context).GetPTT().CancelRecording();
    }

    public void getMicVolum() {
        micVolum = ITMGContext.GetInstance(context).GetPTT().GetMicLevel();
        // Subscribers learn of a new reading only through this event and then read micVolum
        // themselves.
        AppBus.getInstance().post("uploadMicVolum");
    }

    public void getSpeakerVolum() {
        speakerVolum = ITMGContext.GetInstance(context).GetPTT().GetSpeakerVolume();
        AppBus.getInstance().post("uploadSpeakerVolum");
    }

    public void stopPlayFile() {
        ITMGContext.GetInstance(context).GetPTT().StopPlayFile();
    }

    private String getTipsByCode(int  nErrCode) {
        // Unknown codes fall back to this generic message with the code appended, so 5000 gives
        // 錄音錯誤!5000; codes 8195 and 12291 share the network message.
        String strTipsReason = "錄音錯誤!" + nErrCode;
        switch (nErrCode)
        {
            case 4100:
                strTipsReason="請檢查mic是否正常!";
                break;
            case 4102:
                strTipsReason="請開啟錄音權限!";
                break;
            case 8195:
            case 12291:
                strTipsReason="網絡錯誤!";
                break;
            case 4103:
                strTipsReason="錄製時間太短!";
                break;
        }
        return strTipsReason;
    }

    @Override
    public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE eventType, final Intent intent) {
        // A missing result extra defaults to -2, so it is treated as an error like any other
        // non-zero code.
        final int nErrCode = intent.getIntExtra("result", -2);
        if (nErrCode != 0) {
            LogUtils.e(getTipsByCode(nErrCode));
            // Code 4103 shows the too-short toast and every other error posts AllAudioErrorCB;
            // either way, the switch below still runs.
            if (nErrCode == 4103)
                Toast.makeText(context, "錄製時間太短!", Toast.LENGTH_SHORT).show();
            else
                AppBus.getInstance().post("AllAudioErrorCB");

        }
        switch (eventType) {
            case ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE:
                      // 请求文件流语音识别回调（decode the audio file and convert them into text）
                {
                    Handler handler = new Handler(Looper.getMainLooper());
                    // State changes are posted to the main thread so the path fields are written
                    // only there, the same thread the timer callbacks use.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (nErrCode == 0) {
                                String strText = intent.getStringExtra("text");
                                recordfilePath = intent.getStringExtra("file_path");
                                donwLoadUrlPath = intent.getStringExtra("file_id");
                            }
                        }
                    });
                }
                    break;
            case ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE: // 录制完成的事件回调
            {
                // Cleared at once on the callback thread, before the posted work runs, so a new
                // startRecord is accepted right away.
                bIsRecording = false;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (nErrCode == 0) {
                            recordfilePath = intent.getStringExtra("file_path");
                            LogUtils.d("wqff void RECORD_COMPLETE");
                            // Success leads straight into the upload, whose result arrives as
                            // UPLOAD_COMPLETE.
                            ITMGContext.GetInstance(context).GetPTT().UploadRecordedFile(recordfilePath);
                        } else {
                            recordfilePath = null;
                            // On failure the path is discarded and the app is notified instead of
                            // uploading.
                            AppBus.getInstance().post("uploadRecordErrorCB");
                        }
                    }
                });
            }
                   // Returning here has the same effect as break, since nothing follows the
                   // switch.
                   return ;
            case ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE: // 上传文件完成的事件回调
            {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (nErrCode == 0) {
                            // The file id is the value downloadRecord later needs to fetch this
                            // recording.
                            donwLoadUrlPath = intent.getStringExtra("file_id");
                            LogUtils.d("wqff void uploadRecordSuccess");
                            AppBus.getInstance().post("uploadRecordSuccess");
                        } else { // 处理错误，可以删除文件，也可以重传文件

                            donwLoadUrlPath = null;
                        }
                    }
                });

            }
                   break;
            case ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE: // 下载文件完成的事件回调
                      // 请求下载文件回调（download file）
            {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (nErrCode == 0) {
                            donwLoadLoacalPath = intent.getStringExtra("file_path");
                            // Plays right after download; if something is already playing, the
                            // playRecord toggle stops that playback instead and this file is not
                            // played.
                            playRecord(donwLoadLoacalPath);
                            //开始播放
                        } else { // 处理错误，可以删除文件，也可以重传文件
                            donwLoadLoacalPath = null;
                        }
                    }
                });
            }
                   break;
            case ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE: // 播放完成的事件回调
                // Cleared first so the next playRecord starts playback rather than stopping it;
                // the timer is stopped on the main thread to end speaker polling.
                isPlaying = false;
                AppBus.getInstance().post("playRecordOver");
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopTimer();
                    }
                });
                   break;
            case ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE: // 请求语音识别回调（decode the audio and convert them into text）
            {
                Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (nErrCode == 0) {
                            String strText = intent.getStringExtra("text");
                        }
                    }
                });
            }
                   break;
        }

    }
}
