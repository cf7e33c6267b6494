/*
 * Builds one shared Retrofit client and hands out RetrofitService proxies from it. The first
 * getInstance call constructs the helper, which reads the base URL and wires a Gson converter and
 * an RxJava2 call adapter onto the application's OkHttp client.
 */
package com.welranex.health.Retrofit;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.welranex.health.HealthApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    private static RetrofitHelper instance = null;
    private Context context;
    private final String TAG = "RetrofitHelper";
    private Retrofit retrofit = null;

    /**
     * The API's address: the setting health.api.url, by default the service's own.
     */
    public static String baseUrl() {
        return System.getProperty("health.api.url", "https://api.health-service.example/api/v1/");
    }

    private RetrofitHelper(Context context) {
        this.context = context;
        initRetrofit();
    }

    public static RetrofitHelper getInstance(Context context) {
        // Only the first caller's context is kept; later calls return the existing helper and
        // ignore their argument.
        if (instance == null) {
            instance = new RetrofitHelper(context);
        }
        return instance;
    }

    private void initRetrofit() {
        Log.i(TAG, baseUrl());
        // The base URL is read once here, so changing health.api.url after the first getInstance
        // call does not affect this client.
        retrofit = new Retrofit.Builder().baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(HealthApplication.okHtpClient)
                .build();
    }

    /**
     * Each call creates a fresh proxy backed by the same Retrofit and OkHttp client.
     */
    public RetrofitService getServer() {
        return retrofit.create(RetrofitService.class);
    }
}
