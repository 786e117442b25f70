package com.hdgq.locationlib.listener;

/**
 * Stand-in for the location SDK's result listener (the freight platform's SDK is served by no registry).
 */
public interface OnResultListener {
    void onSuccess();

    void onFailure(String code, String reason);
}
