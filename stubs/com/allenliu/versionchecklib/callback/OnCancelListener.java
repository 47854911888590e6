package com.allenliu.versionchecklib.callback;

/**
 * Part of the replacement for versionchecklib v2 (not served): told when the user leaves an
 * update mission (a dialog's close button or the back key).
 */
public interface OnCancelListener {
    void onCancel();
}
