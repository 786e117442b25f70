/*
 * Callback pair for a download: the finished file, or an error message.
 */
package com.pritenia.autoupdate.listener;

import java.io.File;

/**
 * APK下载结果
 */
public interface DownloadStateListener {

    void onDone(File file);

    void onError(String message);
}
