/*
 * Loads the user's transaction records ten at a time and shows the growing list in the view.
 * reloadData fetches page 0 and replaces the list, while loadNextPage fetches the following page
 * only if the previous one came back full. Both methods share mPage and mIsNextPageExist. Requests
 * run on the io scheduler, and the view gets the whole list on completion.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.UserBills;
import com.welranex.health.View.UserBillsView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 交易流水记录
 */
public class UserBillsPresenter implements Presenter{
    private static final String TAG = UserBillsPresenter.class.getSimpleName();

    private DataManager mManager;
    private CompositeDisposable mCompositeDisposable;
    private Context mContext;
    private UserBillsView mUserBillsView;
    private List<UserBills> mUserBillsList;

    /**
     * Index of the last page requested. It is raised before the request is made, so it advances
     * even if that request fails.
     */
    private int mPage = 0;
    /**
     * Set from each response and true only when a page holds exactly 10 records. For example,
     * responses of 10 and then 4 records allow page 1 to load, but further loadNextPage calls then
     * do nothing until reloadData runs.
     */
    private boolean mIsNextPageExist = true;

    public UserBillsPresenter(Context context) {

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

        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void attachView(View view) {

        mUserBillsView = (UserBillsView) view;
    }

    public void reloadData() {

        mPage = 0;
        userBills(mPage, 10);
    }

    public void loadNextPage() {

        // Relies on page 0 having loaded first, because later pages are appended to the list that
        // page 0 created.
        if (mIsNextPageExist) {
            userBills(++mPage, 10);
        }
    }

    private void userBills(int page,int pageSize) {

        mManager.userBills(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<UserBills>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<UserBills> value) {

                        mIsNextPageExist = (value.size() == 10);

                        // Page 0 replaces the list; a later page follows the bills already listed,
                        // and the view receives the combined list.
                        if (page == 0) {
                            mUserBillsList = value;
                        } else {
                            mUserBillsList.addAll(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                        if (mUserBillsView != null) {
                            // The view receives the same list object each time, with new pages
                            // appended to it.
                            mUserBillsView.showUserBills(mUserBillsList);
                        }
                    }
                });
    }
}
