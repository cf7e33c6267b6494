/*
 * Provides a transformer that subscribes upstream on RxJava's io scheduler and delivers emissions
 * on the Android main thread, so observers can update views.
 */
package com.welranex.health.Utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers its results on the main thread.
 */
public class RxThreadUtils {

    public static <T> ObservableTransformer<T, T> observableToMain() {
        // subscribeOn sets where the source runs, while observeOn moves only the steps after it.
        // Operators composed after this transformer therefore also run on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
