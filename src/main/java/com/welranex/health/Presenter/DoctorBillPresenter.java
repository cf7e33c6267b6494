/*
 * Requests a doctor's income and expense bill for a given month and shows it on an attached
 * DoctorBillView. The result is stored when it arrives and passed to the view only when the stream
 * completes, so a failed request never reaches the view. onCreate must come before doctorBill
 * because it creates the DataManager and the CompositeDisposable that holds the subscription.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.DoctorBillDetail;
import com.welranex.health.Utils.LogUtils;
import com.welranex.health.View.DoctorBillView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 医生账单Presenter类
 *
 * 用来与 <code>Activity</code>层进行交互、管理、传递数据，不断刷新Activity中试图展示
 */
public class DoctorBillPresenter implements Presenter {
    private static final String TAG = "MinePicDetailPresenter";

    private Context context;
    private CompositeDisposable compositeDisposable;
    private DataManager manager;

    private DoctorBillView mDoctorBillView;
    /**
     * Last bill received. If a later stream completes without a value, the view is shown this
     * older bill, or null on the first call.
     */
    private DoctorBillDetail mBillDetail;

    public DoctorBillPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        manager = new DataManager(context);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestory() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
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

    /**
     * 绑定View
     * @param v 医生账单View类
     */
    @Override
    public void attachView(View v) {
        mDoctorBillView = (DoctorBillView) v;
    }

    /**
     * 查看收支账单
     */
    public void doctorBill(String month) {
        // month is passed through unchanged to DataManager.doctorBill.
        manager.doctorBill(month).subscribe(new Observer<DoctorBillDetail>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(DoctorBillDetail doctorBillDetail) {
                mBillDetail = doctorBillDetail;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Besides the stack trace, the error is logged under this class's TAG.
                LogUtils.i(TAG, "onError:" + e.toString());
            }

            @Override
            public void onComplete() {
                LogUtils.i(TAG, "onComplete!");
                if (mDoctorBillView != null) {
                    mDoctorBillView.showBill(mBillDetail);
                }
            }
        });
    }
}
