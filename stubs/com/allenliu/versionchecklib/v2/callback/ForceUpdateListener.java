package com.allenliu.versionchecklib.v2.callback;

/**
 * Part of the replacement for versionchecklib v2 (not served): told when a forced update leaves
 * the app for the installer, so that the app can offer the update again on return.
 */
public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
