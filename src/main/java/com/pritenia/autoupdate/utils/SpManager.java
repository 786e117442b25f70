/*
 * Process-wide singleton that stores the download progress in the private "auto_update"
 * preferences file.
 */
package com.pritenia.autoupdate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录APK下载进度
 */
public class SpManager {

    private static final SpManager INSTANCE = new SpManager();

    private SharedPreferences mPreferences;

    public static SpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before setProgress, which otherwise throws NullPointerException.
     */
    public void init(Context context) {
        mPreferences = context.getSharedPreferences("auto_update", Context.MODE_PRIVATE);
    }

    public void setProgress(long progress) {
        mPreferences.edit().putLong("progress", progress).apply();
    }
}
