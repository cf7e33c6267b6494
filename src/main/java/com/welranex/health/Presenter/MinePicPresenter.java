/*
 * Pages through the user's picture consultations and passes each page to a MinePicView.
 * reloadData(type) resets the shared APIPagination to page 0 and asks for 10 items of that type.
 * loadNextPage(type) moves to the next page only when the last response was full. When a page
 * fails, the three-argument userPicConsults rolls the counter back and shows an error toast.
 * onCreate must run before these calls, and onDestory cancels subscriptions still held.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIPagination;
import com.welranex.health.Model.UserEcg;
import com.welranex.health.Model.UserPicConsult;
import com.welranex.health.View.MinePicView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import com.blankj.utilcode.util.ToastUtils;
import com.welranex.health.Utils.RxApiErrorUtils;

public class MinePicPresenter implements Presenter {
    private static final String TAG = "MinePicPresenter";
    private Context mContext;
    private CompositeDisposable compositeDisposable;
    private DataManager mManager;

    /**
     * view接口
     */
    private MinePicView minePicView;
    /**
     * 分页类
     */
    private APIPagination mPagination = new APIPagination();
    private List<UserEcg> userEcgList;

    public MinePicPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCreate() {
        mManager = new DataManager(mContext);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void onDestory() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void attachView(View view) {
        minePicView = (MinePicView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {
    }

    /**
     * Pins the status to 1 and otherwise works like the three-argument overload, except that a
     * failure is only printed and the page counter is not touched.
     */
    private void userPicConsults(int page, int count) {
        mManager.userPicConsults(1, page, count).subscribe(new Observer<List<UserPicConsult>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(List<UserPicConsult> value) {
                //分页数据处理
                mPagination.setIsNextPageExist(value.size() == 10);
                if (minePicView != null) {
                    if (mPagination.getCurrentPage() == 0) {
                        minePicView.reloadData(value);
                    } else {
                        minePicView.loadMoreData(value);
                    }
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

    private void userPicConsults(int status, int page, int count) {
        mManager.userPicConsults(status, page, count).subscribe(new Observer<List<UserPicConsult>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(List<UserPicConsult> value) {
                //分页数据处理
                mPagination.setIsNextPageExist(value.size() == 10);
                if (minePicView != null) {
                    // The page counter, set before the request by reloadData or loadNextPage,
                    // chooses replace for page 0 or append for any later page.
                    if (mPagination.getCurrentPage() == 0) {
                        minePicView.reloadData(value);
                    } else {
                        minePicView.loadMoreData(value);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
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

    public void reloadData(int type) {
        mPagination.setCurrentPage(0);
        userPicConsults(type, 0, 10);
    }

    public void loadNextPage(int type) {
        if (mPagination.isIsNextPageExist()) {
            // Advancing before the request lets onNext see the new page number and append instead
            // of replace; onError undoes the step if the request fails.
            mPagination.setCurrentPage(mPagination.getCurrentPage() + 1);
            userPicConsults(type, mPagination.getCurrentPage(), mPagination.getCount());
        }
    }
}
