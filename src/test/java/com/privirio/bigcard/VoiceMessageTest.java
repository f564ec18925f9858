/*
 * Checks the voice-message flow that MainActivity runs on top of the TMG SDK, after enterLobby in
 * @Before. recordStart makes the activity report microphone levels. recordStop uploads the
 * recording and sends back a file id. recordDownload with that id plays it, reporting speaker
 * levels and then an end message. Error paths are driven by calling the SDK delegate held by
 * TMGCallbackDispatcher directly. Simulated main-looper time stands in for recording and playback
 * length.
 */
package com.privirio.bigcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.privirio.bigcard.utils.TMGCallbackDispatcher;
import com.tencent.TMG.ITMGContext;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class VoiceMessageTest extends AppHarness {

    @Before
    public void enterLobby() {
        startMain(new Intent());
        send("{\"name\":\"enterLobby\",\"user_id\":\"10001\"}");
    }

    /**
     * Advances the main looper clock so that delayed work falls due and runs.
     */
    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L));
    }

    /**
     * Waits for the first microphone level, records for the given seconds, then returns the file
     * id from recordUploadCB's donwLoadUrlPath field, or null if no upload reply came.
     */
    private String record(int seconds) throws Exception {
        send("{\"name\":\"recordStart\"}");
        waitFor(() -> sent("uploadMicVolumCB") != null);
        pass(seconds);
        send("{\"name\":\"recordStop\"}");
        pass(1);
        return count("recordUploadCB") == 0 ? null : sent("recordUploadCB").getString("donwLoadUrlPath");
    }

    /**
     * Acts as if the SDK fired this event, with result as the status code it reports.
     */
    private static void event(ITMGContext.ITMG_MAIN_EVENT_TYPE type, int result) {
        TMGCallbackDispatcher.getInstance().getItmgDelegate().OnEvent(type, new Intent().putExtra("result", result));
        idle();
    }

    @Test
    public void recordingIsUploadedDownloadedAndPlayed() throws Exception {
        String fileId = record(3);
        assertNotNull(fileId);
        assertEquals(0, sent("uploadMicVolumCB").getInt("micVolum"));

        send("{\"name\":\"recordDownload\",\"downloadUrl\":\"" + fileId + "\"}");
        pass(1);
        assertNotNull(sent("recordPlayStartCB"));
        waitFor(() -> sent("uploadSpeakerCB") != null);
        assertEquals(100, sent("uploadSpeakerCB").getInt("speakerVolum"));
        // The playback of a 3-second recording is not over 1 s after download, but is over 3 s
        // later.
        assertNull(sent("recordPlayOverCB"));
        pass(3);
        assertNotNull(sent("recordPlayOverCB"));
        assertNull(sent("AllAudioErrorCB"));
    }

    @Test
    public void stopPlayEndsThePlayback() throws Exception {
        String fileId = record(5);
        send("{\"name\":\"recordDownload\",\"downloadUrl\":\"" + fileId + "\"}");
        pass(1);
        // Stopping during playback still sends recordPlayOverCB.
        send("{\"name\":\"recordStopPlay\"}");
        pass(1);
        assertNotNull(sent("recordPlayOverCB"));
    }

    @Test
    public void secondStartWhileRecordingOnlyToasts() throws Exception {
        send("{\"name\":\"recordStart\"}");
        send("{\"name\":\"recordStart\"}");
        // The second start is ignored apart from the toast, so only one upload follows.
        assertEquals("正在录音中...", ShadowToast.getTextOfLatestToast());
        pass(2);
        send("{\"name\":\"recordStop\"}");
        pass(1);
        assertEquals(1, count("recordUploadCB"));
    }

    @Test
    public void cancelledRecordingIsNotUploadedAndStopsTheMicLevel() throws Exception {
        send("{\"name\":\"recordStart\"}");
        pass(2);
        send("{\"name\":\"recordCancel\"}");
        int levels = count("uploadMicVolumCB");
        // The wait happens in real time before idling, so a level timer still running would have
        // reported again. The unchanged count shows it stopped.
        Thread.sleep(300);
        idle();
        assertEquals(levels, count("uploadMicVolumCB"));
        send("{\"name\":\"recordStop\"}");
        pass(1);
        // A stop after a cancel sends neither an upload nor an upload error.
        assertNull(sent("recordUploadCB"));
        assertNull(sent("uploadRecordErrorCB"));
    }

    @Test
    public void tooShortRecordingToastsAndOtherErrorsReachTheGame() throws Exception {
        // A zero-second recording toasts and sends uploadRecordErrorCB, but not AllAudioErrorCB.
        assertNull(record(0));
        assertEquals("錄製時間太短!", ShadowToast.getTextOfLatestToast());
        assertNotNull(sent("uploadRecordErrorCB"));
        assertNull(sent("AllAudioErrorCB"));

        // A record-complete event with a failure code sends AllAudioErrorCB as well as a second
        // upload error.
        event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE, 4100);
        assertNotNull(sent("AllAudioErrorCB"));
        assertEquals(2, count("uploadRecordErrorCB"));
    }

    @Test
    public void failedUploadSendsNoFileId() throws Exception {
        // A failed upload reports an error and sends no file id.
        event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, 8195);
        assertNotNull(sent("AllAudioErrorCB"));
        assertNull(sent("recordUploadCB"));
    }

    @Test
    public void unknownFileIdIsNotPlayed() throws Exception {
        // An id that was never uploaded gives an error reply, and playback never starts.
        send("{\"name\":\"recordDownload\",\"downloadUrl\":\"no-such-id\"}");
        pass(1);
        assertNotNull(sent("AllAudioErrorCB"));
        assertNull(sent("recordPlayStartCB"));
    }
}
