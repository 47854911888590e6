package com.chivox.core;

import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.util.constant.ErrorCode;

/**
 * Stand-in (see CoreService): what one recording reports, on the recording thread.
 */
public interface OnLaunchProcessListener {
    /** Recording has begun; the limit in milliseconds (0: none). */
    void onBeforeLaunch(long duration);

    void onAfterLaunch(int id, JsonResult jsonResult, RecordFile recordFile);

    void onError(int id, ErrorCode.ErrorMsg errorMsg);

    /** The loudness of the last 100 ms, in dB. */
    void onRealTimeVolume(double volume);
}
