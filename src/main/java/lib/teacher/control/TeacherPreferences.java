/*
 * Each getter reads one key with a fixed default: strings are empty, both first-time flags are
 * true and both indices are -1. Each setter writes its key with apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package lib.teacher.control;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in teacher, kept in SharedPreferences: every instance reads and writes the same store.
 */
public class TeacherPreferences {
    private static final String NAME = "teacher_user";

    private final SharedPreferences sp;

    public TeacherPreferences(Context context) {
        // The application context keeps a store created from an activity from holding that
        // activity.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return sp.getString("userId", "");
    }

    public void setUserId(String userId) {
        sp.edit().putString("userId", userId).apply();
    }

    public String getUserPhone() {
        return sp.getString("userPhone", "");
    }

    public void setUserPhone(String userPhone) {
        sp.edit().putString("userPhone", userPhone).apply();
    }

    public String getUid() {
        return sp.getString("uid", "");
    }

    public void setUid(String uid) {
        sp.edit().putString("uid", uid).apply();
    }

    public String getVersion() {
        return sp.getString("version", "");
    }

    public void setVersion(String version) {
        sp.edit().putString("version", version).apply();
    }

    public String getChannelName() {
        return sp.getString("channelName", "");
    }

    public void setChannelName(String channelName) {
        sp.edit().putString("channelName", channelName).apply();
    }

    public boolean getFirstLaunchStatus() {
        // This reads true until set to false. A fresh install or a clear() therefore reports a
        // first launch again.
        return sp.getBoolean("firstLaunchStatus", true);
    }

    public void setFirstLaunchStatus(boolean firstLaunchStatus) {
        sp.edit().putBoolean("firstLaunchStatus", firstLaunchStatus).apply();
    }

    public boolean getFirstPushStatus() {
        return sp.getBoolean("firstPushStatus", true);
    }

    public void setFirstPushStatus(boolean firstPushStatus) {
        sp.edit().putBoolean("firstPushStatus", firstPushStatus).apply();
    }

    /**
     * -1: no book chosen yet.
     */
    public int getBookIndex() {
        return sp.getInt("bookIndex", -1);
    }

    public void setBookIndex(int bookIndex) {
        sp.edit().putInt("bookIndex", bookIndex).apply();
    }

    /**
     * As with bookIndex, -1 means nothing is stored.
     */
    public int getLevelIndex() {
        return sp.getInt("levelIndex", -1);
    }

    public void setLevelIndex(int levelIndex) {
        sp.edit().putInt("levelIndex", levelIndex).apply();
    }

    public void clear() {
        // This removes every key at once. Afterwards the strings read empty, both flags read true
        // and both indices read -1.
        sp.edit().clear().apply();
    }
}
