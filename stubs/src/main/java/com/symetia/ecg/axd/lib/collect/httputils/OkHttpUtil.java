// Stand-in for the vendor ECG library's OkHttpUtil (com.symetia.ecg.axd.lib, not served by any
// registry): posts a form to the vendor's servers (here the licence-server stand-in, which refuses)
// and reports the answer on an OkHttp thread.
package com.symetia.ecg.axd.lib.collect.httputils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {

    public interface NetCall {
        void success(Call call, Response response);

        void failed(Call call, IOException e);
    }

    private static final OkHttpUtil INSTANCE = new OkHttpUtil();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static OkHttpUtil getInstance() {
        return INSTANCE;
    }

    public void post(String url, HashMap<String, String> params, final NetCall netCall) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                netCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                netCall.success(call, response);
            }
        });
    }
}
