/*
 * Holds one OkHttpClient for the whole process, with a 30 s connect timeout and a 60 s write
 * timeout; the read timeout keeps OkHttp's default.
 */
package com.welranex.health.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient for plain uploads that go around the API service.
 */
public class OkHttpUtils {
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares one client and
     * its connection pool.
     */
    private static final OkHttpUtils instance = new OkHttpUtils();
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public static OkHttpUtils getInstance() {
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
