/*
 * Drives a doctor's ECG task detail screen through three requests: loading the task's ECG detail,
 * submitting the doctor's appraisal, and looking up the patient's phone number. Each result goes
 * to an attached MissionDetailView. Each request stores its value in a field during onNext and
 * calls the view only in onComplete, so a failed request never reaches the view. Only the
 * appraisal shows a toast on failure; the other two just print the error. onCreate must run before
 * any request, because it creates the DataManager and the CompositeDisposable each subscription is
 * added to.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.EcgsDetail;
import com.welranex.health.View.MissionDetailView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import com.blankj.utilcode.util.ToastUtils;
import com.welranex.health.Utils.RxApiErrorUtils;

/**
 * 医生任务详情Presenter
 */
public class DoctorMissionDetailPresenter implements Presenter {
    private static final String TAG = "DoctorMissionDetailPresenter";
    private Context mContext;
    private CompositeDisposable mCompositeDisposable;
    private DataManager mManager;
    /**
     * Written by both doctorEcgsAppraise and getUserEcg, so when both are in flight each
     * completion hands over whichever detail arrived last.
     */
    private EcgsDetail mEcgsDetail;
    /**
     * Phone lookup result as a string map. It is kept between calls, so a completion without a
     * value reuses the previous map, or null.
     */
    private Map<String, String> userTelModel;
    private MissionDetailView mMissionDetailView;

    public DoctorMissionDetailPresenter(Context context) {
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

    /**
     * 绑定View
     *
     * @param v
     */
    @Override
    public void attachView(View v) {
        mMissionDetailView = (MissionDetailView) v;
    }

    /**
     * 医生审核任务详情
     *
     * @param eid     任务编号
     * @param status  任务状态
     * @param comment 评论信息
     */
    public void doctorEcgsAppraise(int eid, int status, String comment) {
        // status and comment are sent as given. The returned detail is passed to
        // doctorApprovalMission, not showMissonDetail.
        mManager.doctorEcgsAppraise(eid, status, comment).subscribe(new Observer<EcgsDetail>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(EcgsDetail ecgsDetail) {
                mEcgsDetail = ecgsDetail;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // RxApiErrorUtils turns the error into a short message for the toast.
                ToastUtils.showShort(RxApiErrorUtils.message(e));
            }

            @Override
            public void onComplete() {
                if (mMissionDetailView != null)
                    mMissionDetailView.doctorApprovalMission(mEcgsDetail);
            }
        });
    }

    /**
     * 获取用户电话
     *
     * @param eid 任务编号
     * @param type 任务类型
     */
    public void getUserTel(int eid, int type) {
        // type is forwarded with the task id, and the map is handed to doctorTelUser as received.
        mManager.doctorTelUser(eid, type).subscribe(new Observer<Map<String, String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(Map<String, String> stringStringMap) {
                userTelModel = stringStringMap;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                if (mMissionDetailView != null) {
                    mMissionDetailView.doctorTelUser(userTelModel);
                }
            }
        });
    }

    /**
     * 查看指定ECG详情
     * @param eid 任务编号
     */
    public void getUserEcg(int eid) {
        mManager.doctorEcgsDetail(eid).subscribe(new Observer<EcgsDetail>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(EcgsDetail ecgsDetail) {
                mEcgsDetail = ecgsDetail;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                if (mMissionDetailView != null) {
                    mMissionDetailView.showMissonDetail(mEcgsDetail);
                }
            }
        });
    }
}
