package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

/**
 * Part of the replacement for versionchecklib v2 (not served): builds the dialog that offers the
 * update. Its views with the ids versionchecklib_version_dialog_commit (start the download) and
 * versionchecklib_version_dialog_cancel (close) are wired by the mission.
 */
public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
