// Stand-in for the vendor ECG library's UploadEcgResponse (com.symetia.ecg.axd.lib, not served by any
// registry): the outcome of an ECG upload, broadcast as "ecg_upload_one_finish_notice" with the action
// com.ecg.collect_upload.result. A null err_msg means success.
package com.symetia.ecg.axd.lib.upload.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadEcgResponse implements Parcelable {

    private String ret_code;
    private String err_msg;

    public UploadEcgResponse() {
    }

    public String getRet_code() { return ret_code; }
    public void setRet_code(String retCode) { ret_code = retCode; }
    public String getErr_msg() { return err_msg; }
    public void setErr_msg(String errMsg) { err_msg = errMsg; }

    @Override
    public String toString() {
        return "UploadEcgResponse{ret_code=" + ret_code + ", err_msg=" + err_msg + "}";
    }

    protected UploadEcgResponse(Parcel in) {
        ret_code = in.readString();
        err_msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ret_code);
        dest.writeString(err_msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadEcgResponse> CREATOR = new Creator<UploadEcgResponse>() {
        @Override
        public UploadEcgResponse createFromParcel(Parcel in) {
            return new UploadEcgResponse(in);
        }

        @Override
        public UploadEcgResponse[] newArray(int size) {
            return new UploadEcgResponse[size];
        }
    };
}
