/*
 * Singleton that only logs, under the tag PermissionsResultUtil, each permission's granted or
 * denied outcome and each activity result handed to it.
 */
package com.pritenia.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 接收Activity转交的权限请求结果和Activity结果
 */
public class PermissionsResultUtil {

    private static final String TAG = "PermissionsResultUtil";
    private static final PermissionsResultUtil INSTANCE = new PermissionsResultUtil();

    public static PermissionsResultUtil getInstance() {
        return INSTANCE;
    }

    public void setPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stops at the shorter of the two arrays, so unequal lengths never index past either one;
        // extra entries are skipped without a log line.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Log.d(TAG, "requestCode " + requestCode + ": " + permissions[i]
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " granted" : " denied"));
        }
    }

    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode " + requestCode + ": resultCode " + resultCode);
    }
}
