/*
 * Fetches the current user's team-join applications page by page and sends accept or reject
 * decisions, reporting results to an attached IndexView. A page counter in mPagination decides
 * whether a result replaces the list (page 0) or is appended to it. A full page of ten marks that
 * another page may exist. onCreate must run before any request because it creates the DataManager
 * and the CompositeDisposable that every subscription is added to, and onDestory disposes them
 * all.
 */
package com.welranex.health.Module.ApplyTeamList;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIPagination;
import com.welranex.health.Model.DoctorApplyMember;
import com.welranex.health.Presenter.Presenter;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;
import com.blankj.utilcode.util.ToastUtils;
import com.welranex.health.Utils.RxApiErrorUtils;

/**
 * 申请列表Presenter类
 */
public class IndexPresenter implements Presenter {
    private static final String TAG = "MineTeamPresenter";
    private Context mContext;
    private DataManager mManager;
    private CompositeDisposable compositeDisposable;
    private IndexView indexView;
    /**
     * Holds the current page and the next-page flag. reloadData and loadNextPage set the page, and
     * doctorApply's callbacks read it and roll it back.
     */
    private APIPagination mPagination = new APIPagination();

    public IndexPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate() {
        //处理数据 rxjava
        mManager = new DataManager(mContext);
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
     *
     * @param v
     */
    @Override
    public void attachView(View v) {
        // The cast throws ClassCastException for any View that is not an IndexView.
        indexView = (IndexView) v;
    }

    /***
     * 请求数据
     *
     * @param id
     * @param page
     * @param countPerPage
     */
    private void doctorApply(int id, int page, int countPerPage) {
        mManager.doctorApply(page, countPerPage)
                .subscribe(new Observer<List<DoctorApplyMember>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<DoctorApplyMember> applies) {
                        // Only a result of exactly ten items allows another page. For example, 10
                        // items sets the flag and 7 clears it, after which loadNextPage does
                        // nothing.
                        mPagination.setIsNextPageExist(applies.size() == 10);
                        // Nothing is shown when no view is attached. Otherwise the page counter at
                        // delivery time picks replace (page 0) or append.
                        if (indexView != null)
                            if (mPagination.getCurrentPage() == 0)
                                indexView.reloadData(applies);
                            else indexView.loadMoreData(applies);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The list keeps its contents; the failure is shown.
                        e.printStackTrace();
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
     * 医生同意申请加入团队
     *
     * @param id 申请编号
     */
    public void acceptTeamApply(final String id) {
        // Status "1" marks acceptance. On success the view is told and IndexActivity reloads page
        // 0; failures are only printed, so the list stays as it was.
        mManager.doctorApplyChange(id, "1").subscribe(new Observer<Map<String, String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(Map<String, String> outcome) {
                if (indexView != null) {
                    indexView.acceptTeamApply(id);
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
     * 医生拒绝申请加入团队
     *
     * @param id 申请编号
     */
    public void rejectTeamApply(final String id) {
        // Status "2" marks rejection, matching the 拒绝 label the adapter shows for status 2.
        mManager.doctorApplyChange(id, "2").subscribe(new Observer<Map<String, String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(Map<String, String> outcome) {
                if (indexView != null) {
                    indexView.rejectTeamApply(id);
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

    /***
     * 刷新数据
     *
     * @param id
     */
    public void reloadData(int id) {
        // Resetting to page 0 before the request makes onNext treat the result as a replacement.
        mPagination.setCurrentPage(0);
        doctorApply(id,
                0,
                10);
    }

    /**
     * 加载下一页数据
     *
     * @param id
     */
    public void loadNextPage(int id) {
        if (mPagination.isIsNextPageExist()) {
            // The page is advanced before the request and rolled back if the request fails.
            mPagination.setCurrentPage(mPagination.getCurrentPage() + 1);
            doctorApply(id,
                    mPagination.getCurrentPage(),
                    mPagination.getCount());
        }
    }
}
