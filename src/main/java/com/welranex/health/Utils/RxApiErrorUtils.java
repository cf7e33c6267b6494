/*
 * handleError and handleResult return pass-through transformers, so errors reach subscribers
 * exactly as thrown. message turns a Throwable into display text. For an HTTP error it parses the
 * error body as APIError and uses its message, falling back to a text carrying the status code;
 * any other Throwable gets a fixed network text.
 */
package com.welranex.health.Utils;

import com.blankj.utilcode.util.GsonUtils;
import com.welranex.health.Model.APIError;


import io.reactivex.ObservableTransformer;
import retrofit2.HttpException;

/**
 * Hands a failed request on to the screen as it came: an HTTP error keeps its unread body, which
 * the screens parse for the server's APIError. message() gives the text a screen shows for it.
 */
public class RxApiErrorUtils {

    public static <T> ObservableTransformer<T, T> handleError() {
        // Returning upstream itself means composing this transformer changes nothing.
        return upstream -> upstream;
    }

    public static <T> ObservableTransformer<T, T> handleResult() {
        return handleError();
    }

    /** The server's APIError message for an HTTP error, a network message when it was not reached. */
    public static String message(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            try {
                // The error body can be read only once. A second call on the same exception, or a
                // call after a screen has already read the body, therefore throws. So do a null
                // body and malformed JSON, and all of these end in the status-code text.
                APIError apiError = GsonUtils.fromJson(httpException.response().errorBody().string(), APIError.class);
                if (apiError != null && apiError.getMessage() != null) {
                    return apiError.getMessage();
                }
            } catch (Exception ignored) {
            }
            // For example, a 500 response whose body has no message gives 服务器错误(500).
            return "服务器错误(" + httpException.code() + ")";
        }
        return "网络错误，请稍后再试";
    }
}
