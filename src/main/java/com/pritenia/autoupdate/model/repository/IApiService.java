/*
 * Declares the Retrofit call that fetches a file from a full URL with a Range header.
 */
package com.pritenia.autoupdate.model.repository;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 描    述：定义网络请求
 */
public interface IApiService {

    @Streaming
    @GET
    Observable<ResponseBody> downloadApk(@Header("Range") String value, @Url String url);
}
