package com.chivox.core;

import android.content.Context;

import com.chivox.AIConfig;
import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.param.CoreLaunchParam;

import java.io.File;

/**
 * Stand-in for the Chivox speech-scoring SDK (com.chivox.*), which no registry serves and whose
 * engine and cloud can't be had. It records for real through the platform (see Engine) and
 * reports a result JSON with the fields the app reads (result.overall, result.integrity,
 * result.accuracy, result.fluency.overall, audioUrl = the recording's file URI). The score is NOT
 * a speech evaluation: it is only the share of the recording in which sound was heard, and the
 * reference text is not looked at. The app key stays the app's placeholder.
 */
public class CoreService {
    private static final CoreService INSTANCE = new CoreService();
    private int nextId = 1;

    public static CoreService getInstance() {
        return INSTANCE;
    }

    /** Nothing to connect to: the engine is ready at once. */
    public void initCore(Context context, CoreCreateParam param, OnCreateProcessListener listener) {
        listener.onCompletion(nextId++, new Engine());
    }

    /** Records until recordStop or until durationMs have been recorded. */
    public void recordStart(Context context, Engine engine, long durationMs, CoreLaunchParam param,
                            OnLaunchProcessListener listener) {
        engine.record(nextId++, recordDir(context), durationMs, param.getRequest().isAttachAudioUrl(), listener);
    }

    /** Records until recordStop. */
    public void recordStart(Context context, Engine engine, CoreLaunchParam param, OnLaunchProcessListener listener) {
        recordStart(context, engine, 0, param, listener);
    }

    /** Ends the recording; its result follows through the listener. */
    public void recordStop(Engine engine) {
        engine.stop();
    }

    private static File recordDir(Context context) {
        String path = AIConfig.getInstance().getRecordFilePath();
        return path != null ? new File(path) : new File(context.getFilesDir(), "record");
    }
}
