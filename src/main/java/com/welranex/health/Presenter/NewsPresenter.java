/*
 * Loads the first page of articles for a NewsView and logs an article's URL when one is opened.
 * newsList stores the list in onNext and hands it to onSuccess only when the stream completes;
 * failures go to the view's onError with a message. onCreate must run before newsList, since it
 * creates the DataManager and the CompositeDisposable that onDestory later disposes.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.News;
import com.welranex.health.Utils.LogUtils;
import com.welranex.health.View.NewsView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 文章首页P
 */

public class NewsPresenter implements Presenter{

    private static final String TAG = "NewsPresenter";
    private Context context;

    /** 文章列表 */
    private List<News> newsList;

    private NewsView newsView;
    private DataManager manager;

    private CompositeDisposable compositeDisposable;

    public NewsPresenter(Context context) {
        this.context=context;
    }


    @Override
    public void onCreate() {
        // 初始化 管理者
        manager = new DataManager(context);
        compositeDisposable =new CompositeDisposable();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestory() {
        //unsubscribed
        if (compositeDisposable!=null&&!compositeDisposable.isDisposed()){

            compositeDisposable.dispose();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void attachView(View v) {

        newsView = (NewsView) v;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    /** 获取 文章 列表 */
    public void newsList() {

        // Asks for page 1 with 10 items and keeps no paging state, so every call reloads the same
        // first page.
        manager.news(1, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<News>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull List<News> data) {

                        // Held until onComplete. A request that ends in an error leaves it
                        // untouched, and onSuccess is not called.
                        newsList = data;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        e.printStackTrace();

                        LogUtils.i(TAG, "onError:" + e.toString());

                        // The view receives a fixed prefix followed by the throwable's toString().
                        newsView.onError("请求失败:\n"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.i(TAG, "onComplete!");

                        if (newsView!=null){

                            newsView.onSuccess(newsList);
                        }
                    }
                });



    }

    /**
     * 查看 文章 详情
     * @param news
     */
    public void showArticleDetail(News news) {

        // Only logs the URL; no navigation happens here. A null news argument throws
        // NullPointerException.
        Log.d(TAG, "showArticleDetail: "+news.getUrl());
    }
}
