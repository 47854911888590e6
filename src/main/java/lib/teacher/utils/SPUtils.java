package lib.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import lib.teacher.base.BaseTeacherApplication;

/**
 * App settings in SharedPreferences: the expired classes already reported, and the OSS bucket and
 * object key handed out per upload type.
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences("teacher_settings", Context.MODE_PRIVATE);
    }

    /**
     * Over the application's store (SharedPreferences are cached by the system).
     */
    public static SPUtils getInstance() {
        return new SPUtils(BaseTeacherApplication.Companion.teacherApplication());
    }

    /** JSON list of the expired class ids last shown, or "". */
    public String getExpiredClassId() {
        return sp.getString("expiredClassId", "");
    }

    public void setExpiredClassId(String ids) {
        sp.edit().putString("expiredClassId", ids).apply();
    }

    public String getOssBucket(int type) {
        return sp.getString("ossBucket" + type, null);
    }

    public void setOssBucket(String bucket, int type) {
        sp.edit().putString("ossBucket" + type, bucket).apply();
    }

    public String getOssObjectKey(int type) {
        return sp.getString("ossObjectKey" + type, null);
    }

    public void setOssObjectKey(String objectKey, int type) {
        sp.edit().putString("ossObjectKey" + type, objectKey).apply();
    }
}
