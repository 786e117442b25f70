/*
 * Downloads an APK through Retrofit with an HTTP Range header, writes it into the app cache and
 * records progress in SpManager as it goes. initDownloadPath must run before downloadApk, because
 * it sets the target directory and initializes SpManager. downloadApk builds the range, runs the
 * request on RxJava IO threads, and in onNext writes the body with writeResponseBodyToDisk before
 * reporting the file to the listener.
 */
package com.pritenia.autoupdate.model.repository;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pritenia.autoupdate.listener.DownloadStateListener;
import com.pritenia.autoupdate.utils.MD5Util;
import com.pritenia.autoupdate.utils.SpManager;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * 数据仓库，负责下载APK并记录下载进度
 */
public class ApiServiceRepository {

    private static String UPDATE_PATH = null;

    /**
     * Created lazily by getInstance on first use and shared afterwards.
     */
    private static ApiServiceRepository INSTANCE;

    private IApiService mService = ServiceGenerator.createService(IApiService.class);
    private DownloadStateListener mDownloadProgressListener;

    public static ApiServiceRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ApiServiceRepository();
        }
        return INSTANCE;
    }

    public void initDownloadPath(Context context) {
        UPDATE_PATH = context.getCacheDir() + File.separator + "update";
        Log.v("AutoUpdate", "UPDATE_PATH = " + UPDATE_PATH);
        SpManager.getInstance().init(context);
    }

    /**
     * 下载指定URL的APK
     *
     * @param range 上次下载的进度
     * @param url   APK的URL
     */
    public void downloadApk(final long range, String url,
                            DownloadStateListener listener) {
        // The listener is kept here and also given to ServiceGenerator, so both report to the same
        // one. It is set even when the URL check below returns early.
        mDownloadProgressListener = listener;
        ServiceGenerator.setDownloadListener(listener);
        if (TextUtils.isEmpty(url)) {
            Log.e("AutoUpdate", "downloadApk -> The url is empty");
            return;
        }
        // Files are named by the URL's MD5 inside the update directory, so a repeated URL reuses
        // the same file.
        final String fileName = MD5Util.getMD5(url) + ".apk";
        String rangeStr = "-";
        File dir = new File(UPDATE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File file = new File(UPDATE_PATH, fileName);
        // The header is "bytes=" plus range, "-" and the existing file length. With range 0 and a
        // 1048576-byte file this gives bytes=0-1048576. With no file it gives the open-ended
        // bytes=0-, and the saved progress is reset to 0.
        if (file.exists()) {
            rangeStr += file.length();
        } else {
            SpManager.getInstance().setProgress(0);
        }
        // subscribeOn and observeOn both use the IO scheduler, so the disk write and the listener
        // callbacks run off the main thread.
        mService.downloadApk("bytes=" + Long.toString(range) + rangeStr, url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        Log.d("AutoUpdate", "downloadApk -> onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("AutoUpdate", "downloadApk -> onError", e);
                        if (mDownloadProgressListener != null) {
                            mDownloadProgressListener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        Log.d("AutoUpdate", "downloadApk -> onNext");
                        writeResponseBodyToDisk(responseBody, range, file);
                        if (mDownloadProgressListener != null) {
                            mDownloadProgressListener.onDone(file);
                        }
                    }
                });
    }

    private void writeResponseBodyToDisk(ResponseBody responseBody, long range, File file) {

        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;

        try {
            byte[] fileReader = new byte[4096];

            long fileSize = responseBody.contentLength();//文件总长度
            long fileSizeDownloaded = range;//上次下载的长度

            inputStream = responseBody.byteStream();
            // "rwd" mode writes each content change to storage synchronously. A fresh download
            // (range 0) first sizes the file to the reported content length, then writing starts
            // at offset range.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            if (range == 0) {
                randomAccessFile.setLength(fileSize);//设置文件总长度
            }
            randomAccessFile.seek(range);//从上次下载的进度处开始
            int read;
            while ((read = inputStream.read(fileReader)) != -1) {

                randomAccessFile.write(fileReader, 0, read);
                fileSizeDownloaded += read;
                // Progress is saved after each chunk of up to 4096 bytes and cleared to 0 when the
                // stream ends, so a nonzero value marks an unfinished download.
                SpManager.getInstance().setProgress(fileSizeDownloaded);
            }
            //下载完成后保存进度为0
            SpManager.getInstance().setProgress(0);
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so onNext never reaches onDone; the finally block
            // still closes both streams.
            throw new RuntimeException(e);
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
