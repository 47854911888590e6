package com.chivox.cube.util;

import android.content.Context;

import java.io.File;

/**
 * Stand-in (see com.chivox.core.CoreService): file places of the speech-scoring SDK.
 */
public class FileHelper {

    /**
     * The real engine needs its licence file ("provision") copied out of the assets; the
     * stand-in has no engine and needs none, so nothing is copied.
     */
    public static void extractProvisionOnce(Context context, String assetName) {
    }

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }
}
