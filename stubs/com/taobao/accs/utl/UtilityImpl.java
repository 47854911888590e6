package com.taobao.accs.utl;

import android.content.Context;

import java.io.File;

/**
 * Replacement for the one path helper the app calls from the Taobao push SDK (not served): the
 * app's own external files directory, or its internal files directory where there is none.
 */
public class UtilityImpl {
    public static String getExternalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
