package com.peldavik.qisme.appmaster.model.remote;

import com.peldavik.qisme.appmaster.config.SpecificAppConfig;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

/**
 * The engine's Retrofit. Every call goes through the one client, so sign-out can cancel them all.
 */
public class RetrofitFactory {

    public static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * The production or the staging engine, as the preferences say.
     */
    public static String getBaseUrl() {
        return PreferencesHelper.getInstance().isProduction()
                ? SpecificAppConfig.QISME_ENGINE_BASE_URL_PRODUCTION
                : SpecificAppConfig.QISME_ENGINE_BASE_URL_STAGING;
    }

    /**
     * Calls run on the io scheduler.
     */
    public static Retrofit newInstance() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }
}
