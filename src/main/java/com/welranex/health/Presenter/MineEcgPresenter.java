/*
 * Lists the user's ECG records page by page and loads upload teams, forwarding both to a
 * MineEcgView. reloadData sets the shared APIPagination to page 0 and requests 10 records.
 * loadNextPage requests the next page only while the previous response was full. When a request
 * fails, the page-based userEcgs overload rolls the page counter back and shows a toast. onNext
 * uses the current page to decide between replacing and appending the view's data. onCreate must
 * run before any request, and onDestory disposes registered subscriptions.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIPagination;
import com.welranex.health.Model.UserEcg;
import com.welranex.health.Model.UserTeam;
import com.welranex.health.View.MineEcgView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import com.blankj.utilcode.util.ToastUtils;
import com.welranex.health.Utils.RxApiErrorUtils;

public class MineEcgPresenter implements Presenter {
    private static final String TAG = "MineEcgPresenter";
    private Context mContext;
    private CompositeDisposable compositeDisposable;
    private DataManager mManager;

    /**
     * view接口
     */
    private MineEcgView mineEcgView;
    /**
     * 分页类
     */
    private APIPagination mPagination = new APIPagination();
    private List<UserEcg> userEcgList;

    public MineEcgPresenter(Context context) {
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
        mineEcgView = (MineEcgView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {
    }

    /**
     * Filters by status instead of paging, yet its onNext still reads the shared page counter to
     * choose between replacing and appending.
     */
    private void userEcgs(int id, int status) {
        mManager.userEcgs(id, status).subscribe(new Observer<List<UserEcg>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(List<UserEcg> value) {
                //分页数据处理
                mPagination.setIsNextPageExist(value.size() == 10);
                if (mineEcgView != null) {
                    if (mPagination.getCurrentPage() == 0) {
                        mineEcgView.reloadData(value);
                    } else {
                        mineEcgView.loadMoreData(value);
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

    private void userEcgs(int id, int page, int count) {
        mManager.userEcgs(id, page, count).subscribe(new Observer<List<UserEcg>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(List<UserEcg> value) {
                //分页数据处理
                mPagination.setIsNextPageExist(value.size() == 10);
                if (mineEcgView != null) {
                    // Page 0 replaces the view's list; later pages are appended.
                    if (mPagination.getCurrentPage() == 0) {
                        mineEcgView.reloadData(value);
                    } else {
                        mineEcgView.loadMoreData(value);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // A failed page is asked for again on the next load.
                if (page > 0) mPagination.setCurrentPage(page - 1);
                // RxApiErrorUtils turns the throwable into the message shown in a short toast.
                ToastUtils.showShort(RxApiErrorUtils.message(e));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void userUploadTeam(int id, int type) {
        // Teams go to the view as received; failures are only printed.
        mManager.userUploadTeams(id, type).subscribe(new Observer<List<UserTeam>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<UserTeam> value) {
                if (mineEcgView != null) {
                    mineEcgView.uploadTeams(value);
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

    public void reloadData(int id) {
        // Resetting the counter before the request makes onNext treat the response as a
        // replacement rather than an append.
        mPagination.setCurrentPage(0);
        userEcgs(id, 0, 10);
    }

    public void loadNextPage(int id) {
        if (mPagination.isIsNextPageExist()) {
            // The page counter advances before the request and is rolled back if it fails.
            mPagination.setCurrentPage(mPagination.getCurrentPage() + 1);
            userEcgs(id, mPagination.getCurrentPage(), mPagination.getCount());
        }
    }
}
