package com.allenliu.versionchecklib.v2;

import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for versionchecklib v2 (not served): update missions that offer a new version in
 * the app's dialogs, download its APK with OkHttp to a folder of the app and hand it to the
 * system installer.
 */
public class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    private final List<DownloadBuilder> missions = new ArrayList<>();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    /** A mission for the version described by uiData (run it with executeMission). */
    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(uiData);
    }

    /** Stops the running missions started from the context: downloads and dialogs. */
    public void cancelAllMission(Context context) {
        for (DownloadBuilder mission : new ArrayList<>(missions)) {
            if (mission.getContext() == context) mission.stop();
        }
    }

    public void started(DownloadBuilder mission) {
        missions.add(mission);
    }

    public void ended(DownloadBuilder mission) {
        missions.remove(mission);
    }
}
