/*
 * Uploads a local file in two steps. First, uploadToken fetches upload credentials for a user and
 * content type from DataManager and passes them to the view. Then uploadFile posts the file to the
 * host named in those credentials as a multipart form. The form is sent with OkHttp directly
 * rather than through DataManager, so the disposal in onDestory does not cancel a running file
 * upload. The view learns the outcome through uploadFileSuccess, which receives the file's URL, or
 * through uploadFileFailed.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.UploadToken;
import com.welranex.health.Utils.OkHttpUtils;
import com.welranex.health.View.UploadView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadPresenter implements Presenter {
    private static final String TAG = "UploadPresenter";
    private DataManager manager;
    private CompositeDisposable compositeDisposable;
    private Context context;
    private UploadView uploadView;

    public UploadPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        manager = new DataManager(context);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestory() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void attachView(View view) {
        uploadView = (UploadView) view;
    }

    public void uploadToken(int userId,String contentType){
        manager.uploadToken(userId, contentType)
                .subscribe(new Observer<UploadToken>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(UploadToken value) {
                        // The token goes to the view only from onNext. Errors are just printed, so
                        // a failed token request leaves the view without any callback.
                        if(uploadView != null){
                            uploadView.uploadToken(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the form fields from the token, adds the file part after them, and posts everything
     * to the token's host asynchronously.
     */
    public void uploadFile(final UploadToken uploadToken,String filePath){
        final File file = new File(filePath);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // The file part is labelled multipart/form-data rather than with the file's own type; the
        // content type passed to uploadToken is not used here.
        RequestBody fileRBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("host",uploadToken.getHost())
                .addFormDataPart("policy",uploadToken.getPolicy())
                .addFormDataPart("signature",uploadToken.getSignature())
                .addFormDataPart("key",uploadToken.getKey())
                .addFormDataPart("OSSAccessKeyId",uploadToken.getOSSAccessKeyId())
                .addFormDataPart("success_action_status",uploadToken.getSuccess_action_status()+"")
                .addFormDataPart("file",file.getName(),fileRBody)
                .build();
        final Request request = new Request.Builder()
                .url(uploadToken.getHost())
                .post(body)
                .build();
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread rather than the
        // main thread, so the view's upload callbacks arrive off the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(e);
                if(uploadView != null){
                    uploadView.uploadFileFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.d(response);
                if(uploadView != null){
                    // Only status 200 counts as success. On success the view gets host + "/" +
                    // key; for example, host h and key a/b.jpg give h/a/b.jpg.
                    if(response.code() == 200){
                        uploadView.uploadFileSuccess(uploadToken.getHost() + "/" + uploadToken.getKey());
                    }else{
                        uploadView.uploadFileFailed();
                    }
                }
            }
        });
    }
}
