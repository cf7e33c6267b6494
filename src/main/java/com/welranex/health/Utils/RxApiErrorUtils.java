package com.welranex.health.Utils;

import com.blankj.utilcode.util.GsonUtils;
import com.welranex.health.Model.APIError;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import retrofit2.HttpException;

/**
 * Turns a failed request into an exception whose message a screen can show: the server's
 * APIError message for an HTTP error, a network message when the server was not reached.
 */
public class RxApiErrorUtils {

    public static <T> ObservableTransformer<T, T> handleError() {
        return upstream -> upstream.onErrorResumeNext((Throwable e) -> Observable.error(map(e)));
    }

    public static <T> ObservableTransformer<T, T> handleResult() {
        return handleError();
    }

    static Throwable map(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            try {
                APIError apiError = GsonUtils.fromJson(httpException.response().errorBody().string(), APIError.class);
                if (apiError != null && apiError.getMessage() != null) {
                    return new Exception(apiError.getMessage(), e);
                }
            } catch (Exception ignored) {
            }
            return new Exception("服务器错误(" + httpException.code() + ")", e);
        }
        if (e instanceof IOException) {
            return new Exception("网络错误，请稍后再试", e);
        }
        return e;
    }
}
