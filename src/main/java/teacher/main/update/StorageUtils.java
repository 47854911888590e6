package teacher.main.update;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    /**
     * 返回可用内部存储记忆（in byte）
     * Returns available internal memory size (in byte).
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        return stat.getAvailableBlocks() * blockSize;
    }

    /**
     * 返回内部存储总记忆（in byte）
     * Returns total internal memory size (in byte).
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        return stat.getBlockCount() * blockSize;
    }

    /**
     * 返回可用的外部存储记忆（in byte）
     * Returns available external memory size (in byte).
     */
    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            return stat.getAvailableBlocks() * blockSize;
        } else {
            return 0;
        }
    }

    /**
     * 返回总外部存储记忆（in byte）
     * Returns total external memory size (in byte).
     */
    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            return stat.getBlockCount() * blockSize;
        } else {
            return 0;
        }
    }

    /**
     * 返回true,如果挂载外部存储; 返回false, 其他.
     * Returns true, if external memory mounted; returns false, other else.
     */
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.MEDIA_MOUNTED.equals(
                android.os.Environment.getExternalStorageState());
    }

}
