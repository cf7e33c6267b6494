/*
 * Fetches one doctor's profile by id and displays it on an attached DoctorInfoView. The profile is
 * kept in mDoctorInfo on arrival and handed over only when the stream completes. Errors are just
 * printed and leave the view untouched. onCreate has to run first to create the DataManager and
 * the CompositeDisposable used by every request.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.DoctorInfo;
import com.welranex.health.View.DoctorInfoView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DoctorInfoPresenter implements Presenter {
    private static final String TAG = "DoctorInfoPresenter";

    private Context mContext;
    private CompositeDisposable mCompositeDisposable;
    private DataManager mManager;

    /**
     * Kept across calls: a completion without a value shows the previous profile, or null if none
     * has arrived yet.
     */
    private DoctorInfo mDoctorInfo;
    private DoctorInfoView mDoctorInfoView;

    public DoctorInfoPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate() {
        mManager = new DataManager(mContext);
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestory() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void attachIncomingIntent(Intent intent) {
    }

    @Override
    public void attachView(View v) {
        // Throws ClassCastException unless v implements DoctorInfoView.
        mDoctorInfoView = (DoctorInfoView) v;
    }

    /**
     * 获取医生信息
     * @param did 医生编号
     */
    public void doctorInfo(int did) {
        mManager.doctorInfo(did).subscribe(new Observer<DoctorInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Adding the subscription lets onDestory cancel the request if the screen goes
                // away first.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(DoctorInfo doctorInfo) {
                mDoctorInfo = doctorInfo;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                if (mDoctorInfoView != null)
                    mDoctorInfoView.showDoctorInfo(mDoctorInfo);
            }
        });
    }
}
