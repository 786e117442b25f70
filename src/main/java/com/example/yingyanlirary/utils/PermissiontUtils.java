/*
 * Requests, at construction, whichever of the fine and coarse location permissions the activity
 * does not hold yet, in a single system prompt under REQUEST_CODE; when both are already held,
 * nothing is asked.
 */
package com.example.yingyanlirary.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请定位SDK所需的、尚未授予的定位权限
 */
public class PermissiontUtils {

    /**
     * The activity gets this code back in onRequestPermissionsResult, so results can be matched to
     * this request.
     */
    public static final int REQUEST_CODE = 100;

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public PermissiontUtils(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
