/*
 * Checks that handleError hands HTTP and network errors to the subscriber as the very same
 * objects. It also checks that message() turns each into screen text: the body's message for an
 * HTTP error with JSON, "服务器错误(status)" otherwise, and the network text for an IOException.
 */
package com.welranex.health.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import org.junit.Test;

public class RxApiErrorUtilsTest {

    private static Throwable errorOf(Throwable e) {
        // The TestObserver records the error the composed stream ends with, and get(0) is that
        // single error.
        return Observable.<String>error(e).compose(RxApiErrorUtils.<String>handleError()).test().errors().get(0);
    }

    private static HttpException http(int code, String body) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void httpErrorReachesTheScreenUnreadAndShowsTheServersMessageElseItsStatus() {
        HttpException balance = http(400, "{\"code\":120001,\"message\":\"余额不足\"}");
        assertSame(balance, errorOf(balance));
        assertEquals("余额不足", RxApiErrorUtils.message(balance));
        // An HTML body has no message field, so status 502 is shown instead.
        assertEquals("服务器错误(502)", RxApiErrorUtils.message(http(502, "<html>bad gateway</html>")));
    }

    @Test
    public void networkFailureGetsTheNetworkMessageAndPassesUnchanged() {
        IOException timeout = new IOException("timeout");
        assertSame(timeout, errorOf(timeout));
        assertEquals("网络错误，请稍后再试", RxApiErrorUtils.message(timeout));
    }
}
