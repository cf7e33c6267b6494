/*
 * Runs once per process before any screen. It saves itself as the static instance, starts the
 * utility and image libraries, and builds the shared OkHttp client. It then loads Config, sets up
 * the DBFlow database and starts the IM setup.
 */
package com.welranex.health;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Dbflow.AppDatabase;
import com.welranex.health.Dbflow.UserCache_Table;
import com.welranex.health.Dbflow.UserEcgLocal_Table;
import com.welranex.health.IM.RongIMConfig;
import com.welranex.health.Utils.Config;

import okhttp3.OkHttpClient;

/**
 * The app's start: shared services first, then the stored login.
 */
public class HealthApplication extends Application {

    /**
     * The API client: every request carries the stored access token.
     */
    public static OkHttpClient okHtpClient;

    public static MainActivity mainActivity;

    private static HealthApplication instance;

    public static HealthApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        Fresco.initialize(this, null, null, false);
        // The interceptor reads the token on every request rather than once here, so a token
        // stored after start-up is sent by later calls.
        okHtpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("access_token", Config.getInstance().token())
                        .build()))
                .build();
        Config.getInstance().initConfig();
        DatabaseDefinition appDatabase = new DatabaseDefinition(AppDatabase.NAME, AppDatabase.VERSION);
        // Registers the UserCache and UserEcgLocal tables under AppDatabase's name and version.
        FlowManager.init(this, new UserCache_Table(appDatabase), new UserEcgLocal_Table(appDatabase));
        RongIMConfig.getInstance().initConfig(this);
    }
}
