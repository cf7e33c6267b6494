/*
 * Loads one picture consult's detail, submits a doctor's appraisal of it and fetches a user's
 * phone data, passing each result to an attached MissionPicDetailView. onCreate must run before
 * any request, since it builds the DataManager and the CompositeDisposable that every subscription
 * joins, and onDestory disposes them all at once. Each request caches its value in a field in
 * onNext and hands it to the view only in onComplete. A stream that errors therefore never reaches
 * the view and only prints its stack trace.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.UserPicConsultDetail;
import com.welranex.health.View.MissionPicDetailView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class DoctorMissionPicDetailPresenter implements Presenter{
    private static final String TAG = "DoctorMissionDetailPresenter";

    /**
     * Kept from the constructor and used only in onCreate to build the DataManager.
     */
    private Context mContext;
    private DataManager mManager;
    private CompositeDisposable mCompositeDisposable;
    private MissionPicDetailView mMissionDetailView;
    /**
     * Written by both getUserEcg and doctorEcgsAppraise, so if both are in flight the view
     * receives whichever detail was emitted last.
     */
    private UserPicConsultDetail mPicConsultDetail;
    /**
     * Set in getUserTel's onNext and read in its onComplete; stays at its previous value if the
     * request errors.
     */
    private Map<String,String> userTelModel;

    public DoctorMissionPicDetailPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCreate() {
        mManager = new DataManager(mContext);
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestory() {
        if (mCompositeDisposable!=null&&!mCompositeDisposable.isDisposed()){
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void attachView(View view) {
        // The cast throws ClassCastException if the given view does not implement
        // MissionPicDetailView.
        mMissionDetailView = (MissionPicDetailView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    /**
     * Sends the satisfaction and comment for consult id, then passes the returned detail to
     * doctorApprovalMission once the stream completes.
     */
    public void doctorEcgsAppraise(int id,int satisfaction,String comment){
        mManager.doctorPicConsultsAppraise(id,satisfaction,comment)
                .subscribe(new Observer<UserPicConsultDetail>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(UserPicConsultDetail userPicConsultDetail) {
                mPicConsultDetail = userPicConsultDetail;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                // The view check lets a result that arrives after the view is gone be dropped
                // quietly.
                if (mMissionDetailView!=null) {
                    mMissionDetailView.doctorApprovalMission(mPicConsultDetail);
                }
            }
        });
    }

    /**
     * Requests phone data for user id of the given type; the map is cached in userTelModel and
     * delivered through doctorTelUser on completion.
     */
    public void getUserTel(int id,int type){
        mManager.doctorTelUser(id,type).subscribe(new Observer<Map<String, String>>() {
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
                if (mMissionDetailView!=null){
                    mMissionDetailView.doctorTelUser(userTelModel);
                }
            }
        });
    }


    /**
     * Fetches the consult detail for id and shows it through showMissonDetail only after
     * completion.
     */
    public void getUserEcg(int id){
        mManager.doctorPicDetail(id)
                .subscribe(new Observer<UserPicConsultDetail>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(UserPicConsultDetail userPicConsultDetail) {
                mPicConsultDetail = userPicConsultDetail;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                if (mMissionDetailView!=null) {
                    mMissionDetailView.showMissonDetail(mPicConsultDetail);
                }
            }
        });
    }
}
