package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

/**
 * Part of the replacement for versionchecklib v2 (not served): the dialog shown when the download
 * fails (retry: versionchecklib_failed_dialog_retry, close: versionchecklib_failed_dialog_cancel).
 */
public interface CustomDownloadFailedListener {
    Dialog getCustomDownloadFailed(Context context, UIData versionBundle);
}
