package com.peldavik.qisme.timeline.data.network.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Posts, likes and comments change all the time, so a cached GET answer is used only after the
 * server confirms it (max-age 0); the disk cache then saves the body of an unchanged answer.
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!chain.request().method().equals("GET")) {
            return chain.proceed(chain.request());
        }
        return chain.proceed(chain.request().newBuilder()
                .cacheControl(new CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build())
                .build());
    }
}
