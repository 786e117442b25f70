package com.hdgq.locationlib;

import android.content.Context;
import android.text.TextUtils;

import com.hdgq.locationlib.listener.OnResultListener;

/**
 * Stand-in for the freight platform's location SDK, served by no registry, which signs in
 * with the platform's server: it refuses empty arguments and otherwise reports success.
 */
public class LocationOpenApi {

    public static void init(Context context, String appId, String appSecurity,
                            String enterpriseSenderCode, String environment, OnResultListener listener) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecurity)
                || TextUtils.isEmpty(enterpriseSenderCode) || TextUtils.isEmpty(environment)) {
            listener.onFailure("888888", "empty argument");
        } else {
            listener.onSuccess();
        }
    }
}
