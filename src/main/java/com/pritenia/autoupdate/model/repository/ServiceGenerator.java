/*
 * Builds Retrofit service proxies, each with its own OkHttpClient and an RxJava call adapter,
 * against the base URL held in AutoUpdateManager.API_BASE_URL.
 */
package com.pritenia.autoupdate.model.repository;

import com.pritenia.autoupdate.AutoUpdateManager;
import com.pritenia.autoupdate.listener.DownloadStateListener;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 创建网络请求服务
 */
public class ServiceGenerator {

    private static DownloadStateListener sDownloadListener;

    /**
     * Reads API_BASE_URL on each call, so a change to that static field affects only services
     * created afterwards.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl(AutoUpdateManager.API_BASE_URL)
                .client(new OkHttpClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }

    public static void setDownloadListener(DownloadStateListener listener) {
        sDownloadListener = listener;
    }
}
