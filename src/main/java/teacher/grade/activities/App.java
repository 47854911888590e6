/*
 * Application subclass that, when created, publishes itself through getInstance and caches display
 * density, dpi and pixel size in public static fields. onCreate sets the instance before
 * measuring. Until it runs, the fields hold their -1 defaults.
 */
package teacher.grade.activities;

import android.annotation.SuppressLint;
import android.app.Application;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class App extends Application {
    private static App mInstance;
    public static int DIMEN_DPI = -1;

    public static float DIMEN_RATE = -1.0F;

    public static int SCREEN_HEIGHT = -1;

    public static int SCREEN_WIDTH = -1;

    /* 作用：初始化视图尺寸大小 */
    @SuppressLint("WrongConstant")
    public void getScreenSize() {
        WindowManager mWm = (WindowManager) getSystemService("window");
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(localDisplayMetrics);
        DIMEN_RATE = localDisplayMetrics.density;
        DIMEN_DPI = localDisplayMetrics.densityDpi;
        SCREEN_WIDTH = localDisplayMetrics.widthPixels;
        SCREEN_HEIGHT = localDisplayMetrics.heightPixels;
        // Stores sizes in portrait order: a 1920x1080 landscape reading becomes width 1080, height
        // 1920.
        if (SCREEN_WIDTH > SCREEN_HEIGHT) {
            int i = SCREEN_HEIGHT;
            SCREEN_HEIGHT = SCREEN_WIDTH;
            SCREEN_WIDTH = i;
        }
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        getScreenSize();
    }



}
