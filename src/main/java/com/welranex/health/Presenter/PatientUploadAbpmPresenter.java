/*
 * Sends one reading made of systolic, diastolic and pulse values plus a memo through DataManager,
 * and reports the saved record to the attached view. onCreate builds the DataManager and the
 * CompositeDisposable, so it must run before createUserBpsCreate, and attachView supplies the
 * callback target. The request runs on the io scheduler, and its result is held in mUserAbpm and
 * handed to the view only when the stream completes. onDestory disposes every subscription still
 * in flight.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.UserAbpm;
import com.welranex.health.View.PatientUploadAbpmView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.blankj.utilcode.util.ToastUtils;
import com.welranex.health.Utils.RxApiErrorUtils;

public class PatientUploadAbpmPresenter implements Presenter {
    private static final String TAG = PatientUploadAbpmPresenter.class.getSimpleName();

    private DataManager mManager;
    private CompositeDisposable mCompositeDisposable;
    private Context mContext;
    private PatientUploadAbpmView mPatientUploadAbpmView;
    /**
     * Holds the last record emitted by the create request. It is read in onComplete, so it stays
     * null if the stream completes without emitting.
     */
    private UserAbpm mUserAbpm;

    public PatientUploadAbpmPresenter(Context context) {

        this.mContext = context;
    }

    @Override
    public void onCreate() {

        mManager = new DataManager(mContext);
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestory() {

        // After dispose, the CompositeDisposable disposes anything added later, so a request
        // started after this point is cancelled as soon as it subscribes.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void attachView(View view) {

        // The cast throws ClassCastException if the view does not implement PatientUploadAbpmView.
        mPatientUploadAbpmView = (PatientUploadAbpmView) view;
    }

    public void createUserBpsCreate(int systolic,int diastolic,int pulse,String memo){
        mManager.userBpsCreate(systolic, diastolic, pulse, memo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserAbpm>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(UserAbpm value) {

                        mUserAbpm = value;
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                        // Errors reach the user only as a short toast, and the view gets no
                        // callback when the upload fails.
                        ToastUtils.showShort(RxApiErrorUtils.message(e));
                    }

                    @Override
                    public void onComplete() {

                        if (mPatientUploadAbpmView != null) {
                            mPatientUploadAbpmView.uploadAbpmSuccess(mUserAbpm);
                        }
                    }
                });
    }
}
