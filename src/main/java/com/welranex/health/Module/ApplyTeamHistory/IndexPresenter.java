/*
 * Fetches the user's applications one page at a time and routes each result to the attached
 * IndexView. onCreate must be called before any load, since it creates the data manager and the
 * disposable set that userApply uses. mPagination tracks the current page and whether another page
 * exists.
 */
package com.welranex.health.Module.ApplyTeamHistory;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIPagination;
import com.welranex.health.Model.ApplyTeamHistory;
import com.welranex.health.Presenter.Presenter;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import com.blankj.utilcode.util.ToastUtils;
import com.welranex.health.Utils.RxApiErrorUtils;

public class IndexPresenter implements Presenter {
    private static final String TAG = "MineTeamPresenter";

    private Context mContext;

    private DataManager mManager;

    private IndexView indexView;

    /**
     * Collects each request's subscription so onDestory can dispose them together; once it is
     * disposed, any subscription added later is disposed at once.
     */
    private CompositeDisposable         compositeDisposable;

    private APIPagination             mPagination = new APIPagination();

    public IndexPresenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onCreate() {
        mManager = new DataManager(mContext);
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void onDestory() {
        if (this.compositeDisposable != null && !compositeDisposable.isDisposed()) {
            this.compositeDisposable.dispose();
        }
    }

    @Override
    public void attachView(View v) {
        // Cast without a check, so any View that is not an IndexView throws ClassCastException.
        indexView = (IndexView) v;
    }

    private void userApply(int uid,int pageIndex,int count) {
        mManager.userApply(pageIndex,count).subscribe(new Observer<List<ApplyTeamHistory>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(List<ApplyTeamHistory> applies) {

                // Only a page of exactly 10 marks that another page may exist; for example, 10
                // items sets it true, while 7 sets it false and stops loadNextPage.
                mPagination.setIsNextPageExist(applies.size() == 10);
                if (indexView != null) {
                    // Reads the page at callback time: page 0 replaces the list, and any later
                    // page appends to it.
                    if (mPagination.getCurrentPage() == 0) {
                        indexView.reloadData(applies);
                    } else {
                        indexView.loadMoreData(applies);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // A failed page is asked for again on the next load.
                if (pageIndex > 0) mPagination.setCurrentPage(pageIndex - 1);
                ToastUtils.showShort(RxApiErrorUtils.message(e));
            }

            @Override
            public void onComplete() {

            }
        });
    }



    public void reloadData(int uid) {
        mPagination.setCurrentPage(0);
        userApply(uid,0, 10);
    }


    public void loadNextPage(int uid) {
        // Does nothing after a short page until a full one arrives. The page number is raised
        // before the request, and the page size comes from mPagination.getCount() rather than the
        // literal 10 that reloadData uses.
        if (mPagination.isIsNextPageExist()) {
            mPagination.setCurrentPage(mPagination.getCurrentPage() + 1);
            userApply(uid,mPagination.getCurrentPage() ,mPagination.getCount());
        }
    }



    @Override
    public void attachIncomingIntent(Intent intent) {

    }
}
