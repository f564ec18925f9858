/*
 * Stand-in for Tencent GME's ITMGContext and its voice-message (PTT) module: a small voice-message
 * service on this machine. Recordings are files at the caller's path, uploads are kept in memory
 * under a new file id, downloads copy them back out, and playback lasts as long as the recording.
 * Each outcome is an event with a result code and file_path / file_id extras, handed to the
 * delegate when Poll() is called, as GME does. This machine has no microphone: a recording holds
 * its length in ms, and the mic level is 0.
 */
package com.tencent.TMG;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ITMGContext {
    public static final int ERR_RECORD_TOO_SHORT = 4103;
    public static final int ERR_RECORD = 4100;
    public static final int ERR_UPLOAD = 8195;
    public static final int ERR_DOWNLOAD = 12291;
    public static final int ERR_PLAY = 20481;
    static final int MIN_RECORD_MS = 1000;

    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE
    }

    public abstract static class ITMGDelegate {
        public abstract void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
    }

    private static ITMGContext instance;
    private ITMGDelegate delegate;
    private final List<Event> events = new ArrayList<>();
    private final PTT ptt = new PTT();

    public static synchronized ITMGContext GetInstance(Context context) {
        if (instance == null) {
            instance = new ITMGContext();
        }
        return instance;
    }

    /**
     * Ignores both ids and always succeeds, where GME uses them to set up its engine.
     */
    public int Init(String appId, String openId) {
        return 0;
    }

    public int SetLogLevel(int levelWrite, int levelPrint) {
        return 0;
    }

    public void SetTMGDelegate(ITMGDelegate delegate) {
        this.delegate = delegate;
    }

    public int SetAppVersion(String version) {
        return 0;
    }

    public int SetAdvanceParams(String key, String value) {
        return 0;
    }

    /**
     * Does nothing here, where GME pauses its audio engine.
     */
    public int Pause() {
        return 0;
    }

    public int Resume() {
        return 0;
    }

    public int Uninit() {
        return 0;
    }

    public PTT GetPTT() {
        return ptt;
    }

    /** Hands the events that are due to the delegate. */
    public void Poll() {
        long now = SystemClock.uptimeMillis();
        List<Event> due = new ArrayList<>();
        for (Iterator<Event> it = events.iterator(); it.hasNext(); ) {
            Event event = it.next();
            if (event.due <= now) {
                due.add(event);
                it.remove();
            }
        }
        for (Event event : due) {
            if (delegate != null) {
                delegate.OnEvent(event.type, event.data);
            }
        }
    }

    private Event post(ITMG_MAIN_EVENT_TYPE type, int result, String path, String fileId, long delay) {
        Intent data = new Intent();
        data.putExtra("result", result);
        data.putExtra("file_path", path);
        data.putExtra("file_id", fileId);
        Event event = new Event(SystemClock.uptimeMillis() + delay, type, data);
        events.add(event);
        return event;
    }

    private static class Event {
        final long due;
        final ITMG_MAIN_EVENT_TYPE type;
        final Intent data;

        Event(long due, ITMG_MAIN_EVENT_TYPE type, Intent data) {
            this.due = due;
            this.type = type;
            this.data = data;
        }
    }

    public class PTT {
        private final Map<String, byte[]> uploads = new HashMap<>();
        private int maxMessageLength = 60000;
        private String recordPath;
        private long recordStart;
        private Event playing;

        /**
         * The auth buffer is not checked here; GME needs it before voice messages work.
         */
        public int ApplyPTTAuthbuffer(byte[] authBuffer) {
            return 0;
        }

        public int SetMaxMessageLength(int ms) {
            maxMessageLength = ms;
            return 0;
        }

        public int StartRecording(String path) {
            recordPath = path;
            recordStart = SystemClock.uptimeMillis();
            return 0;
        }

        public int StopRecording() {
            if (recordPath == null) {
                return -1;
            }
            long length = Math.min(SystemClock.uptimeMillis() - recordStart, maxMessageLength);
            int result = length < MIN_RECORD_MS ? ERR_RECORD_TOO_SHORT : 0;
            if (result == 0) {
                try {
                    Files.write(new File(recordPath).toPath(), String.valueOf(length).getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    result = ERR_RECORD;
                }
            }
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE, result, recordPath, null, 0);
            recordPath = null;
            return 0;
        }

        public int CancelRecording() {
            recordPath = null;
            return 0;
        }

        public int UploadRecordedFile(String path) {
            String fileId = null;
            try {
                byte[] data = Files.readAllBytes(new File(path).toPath());
                fileId = UUID.randomUUID().toString();
                // Kept only in this process's memory, so the id cannot be downloaded after a
                // restart or on another device, unlike GME's server.
                uploads.put(fileId, data);
            } catch (Exception e) {
                // 上傳失敗
            }
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE,
                    fileId == null ? ERR_UPLOAD : 0, path, fileId, 0);
            return 0;
        }

        public int DownloadRecordedFile(String fileId, String path) {
            int result = ERR_DOWNLOAD;
            byte[] data = uploads.get(fileId);
            if (data != null) {
                try {
                    Files.write(new File(path).toPath(), data);
                    result = 0;
                } catch (Exception e) {
                    // 寫入失敗
                }
            }
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE, result, path, fileId, 0);
            return 0;
        }

        public int PlayRecordedFile(String path) {
            try {
                // A file that does not hold a number, such as a real GME recording, ends in
                // ERR_PLAY here; no sound is played.
                long length = Long.parseLong(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
                playing = post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, 0, path, null, length);
            } catch (Exception e) {
                post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, ERR_PLAY, path, null, 0);
            }
            return 0;
        }

        /** Ends a playback now. */
        public int StopPlayFile() {
            if (playing != null && events.remove(playing)) {
                post(playing.type, 0, playing.data.getStringExtra("file_path"), null, 0);
            }
            playing = null;
            return 0;
        }

        public int GetMicLevel() {
            return 0;
        }

        public int GetSpeakerVolume() {
            return playing != null && events.contains(playing) ? 100 : 0;
        }
    }
}
