/*
 * Lifecycle contract each presenter here implements: create, attach a view and intent, start,
 * pause and destroy.
 */
package com.welranex.health.Presenter;

import android.content.Intent;

import com.welranex.health.View.View;

/**
 * Presenter接口
 */
public interface Presenter {
    void onCreate();//初始化
    void onStart();
    void onDestory();//销毁
    void pause();
    void attachIncomingIntent(Intent intent);//传递参数
    void attachView(View view);
}
