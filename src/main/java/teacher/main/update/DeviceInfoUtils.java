/*
 * Reads build facts from android.os.Build and puts "" in place of null, so callers can use each
 * value directly as text.
 */
package teacher.main.update;

import android.os.Build;

/**
 * The device facts sent with each request (BaseParamsInterceptor's headers).
 */
public class DeviceInfoUtils {

    public static String getDeviceAndroidVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }
}
