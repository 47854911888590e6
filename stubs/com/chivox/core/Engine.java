package com.chivox.core;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.util.constant.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in (see CoreService): records one answer at a time from the microphone through the
 * platform's AudioRecord (16 kHz, mono, 16 bit) into a WAV file, until stopped or until its
 * limit. A new recording ends one still running first, whose result is dropped. Its "score" is
 * the share of 100 ms stretches in which sound was heard: NOT a speech evaluation.
 */
public class Engine {
    private static final int RATE = 16000;
    private static final int FRAME = RATE / 10;
    /** A 100 ms stretch whose loudest sample is above this (about -30 dB) counts as sound. */
    private static final int SOUND_LEVEL = 1000;

    private volatile boolean running;
    private volatile boolean stopRequested;
    private volatile boolean dropResult;
    private Thread worker;

    public boolean isRunning() {
        return running;
    }

    public void destory() {
        stopRequested = true;
    }

    void stop() {
        stopRequested = true;
    }

    @SuppressLint("MissingPermission")
    void record(int id, File dir, long limitMs, boolean attachAudioUrl, OnLaunchProcessListener listener) {
        if (running) {
            dropResult = true;
            stopRequested = true;
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            dropResult = false;
        }
        int minBuffer = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME * 2));
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            listener.onError(id, new ErrorCode.ErrorMsg(2, "microphone unavailable"));
            return;
        }
        running = true;
        stopRequested = false;
        // Announced before the recorder thread starts, so a stop that follows at once is seen
        listener.onBeforeLaunch(limitMs);
        worker = new Thread(() -> {
            try {
                recorder.startRecording();
                ByteArrayOutputStream pcm = new ByteArrayOutputStream();
                long limitSamples = limitMs * RATE / 1000;
                long samples = 0;
                int frames = 0;
                int soundFrames = 0;
                short[] frame = new short[FRAME];
                while (!stopRequested && (limitSamples == 0 || samples < limitSamples)) {
                    int want = (int) (limitSamples == 0 ? FRAME : Math.min(FRAME, limitSamples - samples));
                    int n = recorder.read(frame, 0, want);
                    if (n <= 0) break;
                    int peak = 0;
                    double sum = 0;
                    ByteBuffer bytes = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
                    for (int i = 0; i < n; i++) {
                        peak = Math.max(peak, Math.abs(frame[i]));
                        sum += (double) frame[i] * frame[i];
                        bytes.putShort(frame[i]);
                    }
                    pcm.write(bytes.array(), 0, n * 2);
                    samples += n;
                    frames++;
                    if (peak > SOUND_LEVEL) soundFrames++;
                    listener.onRealTimeVolume(sum == 0 ? 0 : 10 * Math.log10(sum / n));
                }
                recorder.stop();
                if (dropResult) return;
                File file = writeWav(dir, pcm.toByteArray());
                int score = frames == 0 ? 0 : Math.round(100f * soundFrames / frames);
                JSONObject result = new JSONObject()
                        .put("overall", score).put("integrity", score).put("accuracy", score)
                        .put("fluency", new JSONObject().put("overall", score));
                JSONObject json = new JSONObject().put("result", result);
                if (attachAudioUrl) json.put("audioUrl", file.toURI().toString());
                running = false;
                listener.onAfterLaunch(id, new JsonResult(json.toString()), new RecordFile(file));
            } catch (IOException | JSONException | RuntimeException e) {
                running = false;
                listener.onError(id, new ErrorCode.ErrorMsg(3, String.valueOf(e)));
            } finally {
                running = false;
                recorder.release();
            }
        }, "recorder");
        worker.start();
    }

    private static File writeWav(File dir, byte[] pcm) throws IOException {
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".wav");
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(head.array());
            out.write(pcm);
        }
        return file;
    }
}
