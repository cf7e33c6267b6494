/*
 * Pages through mission history for a MissionHistoryView, in one of two kinds chosen by mType:
 * type 0 lists ECG missions and any other value lists picture consultations. reloadData and
 * loadNextPage move the shared APIPagination and dispatch to doctorEcgsHistory or
 * doctorPicsHistory. Their results replace the list on page 0 and are appended on later pages.
 * Both requests run on the io scheduler and deliver on the Android main thread. onCreate must run
 * before any request, and onDestory disposes every subscription held in the CompositeDisposable.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIPagination;
import com.welranex.health.Model.DoctorMission;
import com.welranex.health.Model.UserPicConsult;
import com.welranex.health.View.MissionHistoryView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import com.blankj.utilcode.util.ToastUtils;
import com.welranex.health.Utils.RxApiErrorUtils;

/**
 * 我的任务历史订单 P
 */

public class MissionHistoryPresenter implements Presenter {

    private static final String TAG = "MissionHistoryPresenter";

    private MissionHistoryView mMissionHistoryView;
    private DataManager mManager;
    /**
     * Defaults to 0, so without a setmType call the ECG history is loaded. Changing it without
     * calling reloadData lets loadNextPage fetch the new kind from the old page number.
     */
    private int mType;

    /** 分页器 */
    private APIPagination mPagination = new APIPagination();
    private int mPage = 0;
    private boolean mIsNextPageExist = true;

    private CompositeDisposable mCompositeDisposable;

    private Context mContext;

    public MissionHistoryPresenter(Context context) {
        mContext = context;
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
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void attachView(View v) {
        // Throws ClassCastException if the view does not implement MissionHistoryView.
        mMissionHistoryView = (MissionHistoryView) v;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        // Resetting to 0 before the request is what makes the response callbacks replace the list
        // instead of appending to it.
        mPagination.setCurrentPage(0);

        if (mType == 0){
            doctorEcgsHistory(mPagination.getCurrentPage(), 10);
        }else {
            doctorPicsHistory(mPagination.getCurrentPage(), 10);
        }

    }

    /**
     * Makes no request once a short page has arrived. Example: after a full first page of 10, the
     * page moves to 1, and page 1 of the current kind is requested with mPagination's count.
     */
    public void loadNextPage() {
        if (mPagination.isIsNextPageExist()) {
            mPagination.setCurrentPage(mPagination.getCurrentPage() + 1);

            if (mType == 0){
                doctorEcgsHistory(mPagination.getCurrentPage(), mPagination.getCount());
            }else {
                doctorPicsHistory(mPagination.getCurrentPage(), mPagination.getCount());
            }
        }
    }

    /**
     * 获取 心电 任务历史记录
     * @param page
     * @param count
     */
    public void doctorEcgsHistory(int page, int count) {

        // Subscribed on the io scheduler and observed on the main thread, so the view callbacks
        // and the toast in onError run on the UI thread.
        mManager.doctorEcgsHistory(page,count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DoctorMission>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<DoctorMission> doctorMissions) {
                        // 判断 是否 还存在 下一页数据
                        mPagination.setIsNextPageExist(doctorMissions.size() == 10);

                        if (mMissionHistoryView != null) {
                            // Chooses by the page stored at response time: 0 replaces the list and
                            // anything higher appends. A reply of 10 items keeps paging on, while
                            // 9 or 0 stops it.
                            if (mPagination.getCurrentPage() == 0) {
                                mMissionHistoryView.reloadData(doctorMissions);
                            } else {
                                mMissionHistoryView.loadMoreData(doctorMissions);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page is asked for again on the next load.
                        if (page > 0) mPagination.setCurrentPage(page - 1);
                        // The view gets no callback on failure, only a toast with the message from
                        // RxApiErrorUtils.
                        ToastUtils.showShort(RxApiErrorUtils.message(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same paging flow as doctorEcgsHistory, but for picture consultations, with the reloadPicData
     * and loadMorePicData view callbacks.
     */
    public void doctorPicsHistory(int page, int count) {

        mManager.doctorPicHistory(page, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<UserPicConsult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<UserPicConsult> picConsultList) {

                        // 判断 是否 还存在 下一页数据
                        mPagination.setIsNextPageExist(picConsultList.size() == 10);

                        if (mMissionHistoryView != null) {
                            if (mPagination.getCurrentPage() == 0) {
                                mMissionHistoryView.reloadPicData(picConsultList);
                            } else {
                                mMissionHistoryView.loadMorePicData(picConsultList);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page is asked for again on the next load.
                        if (page > 0) mPagination.setCurrentPage(page - 1);
                        ToastUtils.showShort(RxApiErrorUtils.message(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Returns the kind chosen with setmType; 0 means ECG history.
     */
    public int getmType() {
        return mType;
    }

    /**
     * Only stores the kind and makes no request, so reloadData must follow to load the new list.
     */
    public void setmType(int mType) {
        this.mType = mType;
    }
}
