/*
 * Drives a MediaRecorder from the raw touch events of a hold-to-talk button and reports the
 * outcome through a RecorderCallback. handleTouch routes each event: down starts a fresh AMR
 * recording in the cache's voice folder, move toggles the cancel hint by whether the finger is
 * above the button, and up goes to handleTouchUp. The recorder, output file, start time and
 * recording flag are shared state. discardRecording and releaseRecorder return them to idle, and
 * each press begins from a discarded recorder.
 */
package com.app.hx.chat;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.FileUtil;
import com.app.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * Hold-to-talk voice recording of the chat screen: pressing starts recording, sliding up above
 * the button marks the recording for cancelling (the hint is shown selected), lifting the finger
 * ends it — sent, cancelled, or failed when shorter than a second or not recordable.
 */
public class EaseVoiceRecorderView extends LinearLayout {

    /**
     * Receives the outcome of a press; onRecordComplete gets the file's absolute path and the
     * length in whole seconds.
     */
    public interface RecorderCallback {
        void onRecordComplete(String voiceFilePath, int voiceTimeLength);

        /** The gesture was taken away (the finger left the screen); the caller ends it with handleTouchUp. */
        void onReleaseOutside();

        void onRecordCancel();

        void onRecordFail();
    }

    private static final String TAG = "EaseVoiceRecorderView";

    private MediaRecorder recorder;
    private File voiceFile;
    private long startTime;
    private boolean recording;
    private RecorderCallback callback;

    public EaseVoiceRecorderView(Context context) {
        super(context);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The touches of the hold-to-talk button v.
     */
    public boolean handleTouch(View v, TextView cancelHint, View recorderView, MotionEvent event,
                               RecorderCallback callback) {
        // The callback is stored on every event, so handleTouchUp and the failure path in
        // startRecording report to the latest one.
        this.callback = callback;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                cancelHint.setSelected(false);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the button, so a negative value means the finger is above its
                // top edge; the hint is selected there and cleared again when the finger slides
                // back down.
                cancelHint.setSelected(event.getY() < 0);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                handleTouchUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                // The recording is not stopped here and keeps running until handleTouchUp ends it.
                callback.onReleaseOutside();
                return true;
            default:
                return false;
        }
    }

    /**
     * The finger was lifted: above the button the recording is dropped, else it is finished.
     */
    public void handleTouchUp(MotionEvent event) {
        // There is nothing to finish when the start failed or no press was seen, and this also
        // makes a second up event do nothing.
        if (!recording || callback == null) {
            return;
        }
        if (event.getY() < 0) {
            discardRecording();
            callback.onRecordCancel();
            return;
        }
        // Under a second gives 0. For example, 1900 ms truncates to 1 and is sent, while 900 ms
        // truncates to 0, so the file is deleted and the press counts as a failure.
        int seconds = stopRecording();
        if (seconds > 0) {
            callback.onRecordComplete(voiceFile.getAbsolutePath(), seconds);
        } else {
            if (voiceFile != null) {
                voiceFile.delete();
            }
            callback.onRecordFail();
        }
    }

    private void startRecording() {
        // Any earlier recorder and its file are dropped first, so a new press never leaves a
        // second recorder open.
        discardRecording();
        File dir = new File(FileUtil.getCachePath(), "voice");
        dir.mkdirs();
        // The millisecond timestamp gives each press its own file name.
        voiceFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            // MediaRecorder needs this order: source, format and encoder are set before the output
            // file and prepare, and start comes only after prepare.
            recorder.prepare();
            recorder.start();
            // startTime is taken only after start succeeds, so the measured length leaves out
            // setup time.
            startTime = System.currentTimeMillis();
            recording = true;
        } catch (IOException | RuntimeException e) {
            LogUtil.error(TAG, "start recording: " + e.toString());
            releaseRecorder();
            if (callback != null) {
                callback.onRecordFail();
            }
        }
    }

    /**
     * Whole seconds recorded; 0 when under a second or the recorder failed.
     */
    private int stopRecording() {
        // The flag is cleared first, so even a failing stop leaves the view idle.
        recording = false;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example after a very short press, and that is counted as a failure.
            recorder.stop();
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "stop recording: " + e.toString());
            releaseRecorder();
            return 0;
        }
        releaseRecorder();
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    private void discardRecording() {
        if (recorder != null) {
            // stop is called only on a recorder that has started; its error is just logged,
            // because the file is deleted anyway.
            if (recording) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    LogUtil.warn(TAG, e.toString());
                }
            }
            releaseRecorder();
            if (voiceFile != null) {
                voiceFile.delete();
            }
        }
        recording = false;
    }

    /**
     * Releasing frees the native recorder, and nulling the field marks it idle for
     * discardRecording and a later press.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
