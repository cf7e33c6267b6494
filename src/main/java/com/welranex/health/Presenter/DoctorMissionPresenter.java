/*
 * Drives a doctor's mission list and the claiming of missions, reporting to an attached
 * DoctorMissionView. doctorMission fetches the mission events, caches them and shows them on
 * completion, and reloadData simply reruns it. grabMission claims a mission through doctorEcgHave
 * and grabPicMission claims a picture consult through doctorPicHave, each telling the view of
 * success or failure. onCreate must run before any request, since the DataManager and the
 * CompositeDisposable used in every onSubscribe are built there, and onDestory disposes every
 * outstanding subscription.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.DoctorMission;
import com.welranex.health.Model.DoctorMissionEvent;
import com.welranex.health.Model.UserPicConsult;
import com.welranex.health.View.DoctorMissionView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import com.blankj.utilcode.util.ToastUtils;
import com.welranex.health.Utils.RxApiErrorUtils;

public class DoctorMissionPresenter  implements Presenter{
    private static final  String TAG = "DoctorMissionPresenter";

    private Context mContext;
    private DataManager mManager;
    private CompositeDisposable mCompositeDisposable;
    private DoctorMissionView mDoctorMissionView;
    /**
     * Set in onNext and read in onComplete; stays null if the first request errors, and then
     * showMissionList is not called.
     */
    private List<DoctorMissionEvent> mDoctorMissions;
    private int mPage =0;
    /**
     * Derived from the size of the last list: exactly 10 events give true, so 10 gives true and 7
     * gives false.
     */
    private boolean mIsNextPageExist = true;
    public DoctorMissionPresenter(Context context) {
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
        // DoctorMissionView.
        mDoctorMissionView = (DoctorMissionView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }


    public void reloadData() {
        doctorMission();
    }

    public void loadNextPage() {
    }

    public void doctorEcgs(int page ,int count){

    }


    public void doctorPic(int page ,int count){

    }

    /**
     * A failed grab shows its reason and tells the view.
     */
    public void grabMission(String id){
        // Unlike doctorMission, success is delivered from onNext, so the view hears as soon as the
        // DoctorMission arrives and onComplete has nothing left to do.
        mManager.doctorEcgHave(id)
                .subscribe(new Observer<DoctorMission>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(DoctorMission doctorMission) {
                if (mDoctorMissionView!=null){
                    mDoctorMissionView.grabSuccess(doctorMission);
                }
            }

            @Override
            public void onError(Throwable e) {
                // RxApiErrorUtils turns the throwable into the toast text, and the toast is shown
                // even when no view is attached.
                ToastUtils.showShort(RxApiErrorUtils.message(e));
                if (mDoctorMissionView!=null){
                    mDoctorMissionView.grabFail();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Works like grabMission but for picture consults.
     */
    public void grabPicMission(String id){
        mManager.doctorPicHave(id)
                .subscribe(new Observer<UserPicConsult>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(UserPicConsult userPicConsult) {
                if (mDoctorMissionView!=null){
                    mDoctorMissionView.grabPicSuccess(userPicConsult);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same failure path as grabMission, so both grab kinds end in the same grabFail
                // callback.
                ToastUtils.showShort(RxApiErrorUtils.message(e));
                if (mDoctorMissionView!=null){
                    mDoctorMissionView.grabFail();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches all mission events in one call with no page arguments; the list reaches
     * showMissionList only after completion, so a failed request leaves the view untouched.
     */
    public void doctorMission(){
        mManager.doctorMission()
                .subscribe(new Observer<List<DoctorMissionEvent>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<DoctorMissionEvent> doctorMissionEvents) {
                        mIsNextPageExist = doctorMissionEvents.size() == 10 ? true:false;
                        mDoctorMissions = doctorMissionEvents;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Errors are only logged; unlike the grab methods, the view gets no
                        // failure callback here.
                        Log.i(TAG, "onError:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete!");
                        if (mDoctorMissionView!=null){
                            mDoctorMissionView.showMissionList(mDoctorMissions);
                        }
                    }
                });

    }
}
