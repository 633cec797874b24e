/*
 * Builds a Retrofit instance that takes its base URL from PeldavikTimeline's config, converts
 * bodies with Gson and returns RxJava Observables. Its OkHttp client uses 30-second connect, read
 * and write timeouts, runs CacheInterceptor and then ErrorInterceptor, and keeps responses in a
 * disk cache under the app's cache directory. PeldavikTimeline's config and context must be ready
 * before newInstance is called, and each call builds a new client and cache.
 */
package com.peldavik.qisme.timeline.data.network;

import com.peldavik.qisme.timeline.PeldavikTimeline;
import com.peldavik.qisme.timeline.data.network.interceptor.CacheInterceptor;
import com.peldavik.qisme.timeline.data.network.interceptor.ErrorInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

public class RetrofitFactory {

    public static Retrofit newInstance() {
        return new Retrofit.Builder()
                .baseUrl(PeldavikTimeline.getConfig().getBaseUrl())
                .client(createClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(getRxAdapter())
                .build();
    }

    private static RxJavaCallAdapterFactory getRxAdapter() {
        // createWithScheduler subscribes each returned Observable on Schedulers.io(), so requests
        // run off the calling thread without an explicit subscribeOn.
        return RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());
    }

    private static OkHttpClient createClient() {
        // Application interceptors run in the order they are added, so ErrorInterceptor sees
        // whatever CacheInterceptor passes on.
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new CacheInterceptor())
                .addInterceptor(new ErrorInterceptor())
                .cache(createCache())
                .build();
    }

    private static Cache createCache() {
        File cacheFile = new File(PeldavikTimeline.getContext().getCacheDir(), "responses");

        // 10 * 1024 * 1024 = 10,485,760 bytes, the cache's maximum size on disk.
        return new Cache(cacheFile, 10 * 1024 * 1024);
    }

}
