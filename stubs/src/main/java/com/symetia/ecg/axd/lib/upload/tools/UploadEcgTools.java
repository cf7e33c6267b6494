// Stand-in for the vendor ECG library's UploadEcgTools (com.symetia.ecg.axd.lib, not served by any
// registry): uploads a recording to the vendor's servers. Here they are the licence-server stand-in
// (VendorServerStandIn), which refuses: the refusal comes back through the caller's own path, the
// UploadEcgResult callback, or for an upload by ECG number the com.ecg.collect_upload.result
// broadcast with an UploadEcgResponse whose ret_code/err_msg carry the refusal.
package com.symetia.ecg.axd.lib.upload.tools;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.httputils.OkHttpUtil;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.settings.VendorServerStandIn;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.symetia.ecg.axd.lib.upload.otherTools.UploadEcgResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class UploadEcgTools {

    public void uploadEcg(Location location, ECGData ecg, EcgUserInfo userInfo, final UploadEcgResult callback) {
        post(userInfo, ecg == null ? null : ecg.getEcgDataFile(), new Answer() {
            @Override
            public void answer(boolean ok, String body, UploadEcgResponse response) {
                callback.uploadResult(ok, body, response);
            }
        });
    }

    public void uploadEcg(Context context, String ecgNo, EcgUserInfo userInfo) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        post(userInfo, ecgNo, new Answer() {
            @Override
            public void answer(boolean ok, String body, UploadEcgResponse response) {
                Intent intent = new Intent("com.ecg.collect_upload.result");
                intent.setPackage(app.getPackageName());
                intent.putExtra("ecg_upload_one_finish_notice", response);
                app.sendBroadcast(intent);
            }
        });
    }

    private interface Answer {
        void answer(boolean ok, String body, UploadEcgResponse response);
    }

    private static void post(EcgUserInfo userInfo, String record, final Answer answer) {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", String.valueOf(ECGGlobalSettings.getAppId()));
        params.put("app_ecg_id", userInfo == null ? "" : String.valueOf(userInfo.getAppEcgId()));
        params.put("ecg", String.valueOf(record));
        OkHttpUtil.getInstance().post(VendorServerStandIn.url("ecg/upload"), params, new OkHttpUtil.NetCall() {
            @Override
            public void success(Call call, Response response) {
                String body = "";
                UploadEcgResponse result = new UploadEcgResponse();
                try {
                    body = response.body().string();
                    JSONObject json = new JSONObject(body);
                    result.setRet_code(String.valueOf(json.optInt("code")));
                    if (json.optInt("code") != 0) {
                        result.setErr_msg(json.optString("msg"));
                    }
                } catch (IOException | JSONException e) {
                    result.setRet_code("11216");
                    result.setErr_msg("上传失败");
                }
                answer.answer(result.getErr_msg() == null, body, result);
            }

            @Override
            public void failed(Call call, IOException e) {
                UploadEcgResponse result = new UploadEcgResponse();
                result.setRet_code("11216");
                result.setErr_msg("上传失败");
                answer.answer(false, "", result);
            }
        });
    }
}
