/*
 * Pages through a user's UserAbpm records for an attached MineAbpmView and deletes single records.
 * reloadData starts at page 0 with 10 per page, and loadNextPage advances mPagination only while
 * the last page held 10 records. onNext then picks the view's reloadData for page 0 and loadMore
 * otherwise. The two userBps overloads share that onNext handling, but only the three-argument
 * form is reached from reloadData and loadNextPage, and only it rolls the page back on error.
 * onCreate must run first, and every request here runs on the io scheduler with callbacks on the
 * Android main thread.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIPagination;
import com.welranex.health.Model.UserAbpm;
import com.welranex.health.View.MineAbpmView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import com.blankj.utilcode.util.ToastUtils;
import com.welranex.health.Utils.RxApiErrorUtils;

public class MineAbpmPresenter implements Presenter{
    private static final String TAG = "MineAbpmPresenter";

    private Context context;
    private DataManager manager;
    private CompositeDisposable compositeDisposable;
    private MineAbpmView mineAbpmView;
    /**
     * Holds the current page and next-page flag shared by reloadData, loadNextPage and both
     * userBps overloads.
     */
    private APIPagination mPagination = new APIPagination ();
    /**
     * Holds only the most recent batch, not the whole list, and is set only while a view is
     * attached.
     */
    private List<UserAbpm> userAbpmList;

    public MineAbpmPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        manager = new DataManager ( context );
        compositeDisposable = new CompositeDisposable ();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestory() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed ()) {
            compositeDisposable.dispose ();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void attachView(View view) {
        // The cast throws ClassCastException if the given view does not implement MineAbpmView.
        this.mineAbpmView = (MineAbpmView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    public void reloadData(int userId) {
        mPagination.setCurrentPage (0);
        // Passes 0 and 10 directly rather than reading mPagination, so the first page always asks
        // for 10 records.
        userBps (userId,0, 10 );
    }

    public void loadNextPage(int userId) {
        if (mPagination.isIsNextPageExist ()) {
            mPagination.setCurrentPage (mPagination.getCurrentPage () + 1);
            // Page and count come from mPagination, with the page already advanced, e.g. from 0 to
            // 1 after a full first page.
            userBps ( userId, mPagination.getCurrentPage (), mPagination.getCount () );
        }
    }


    public void userBps(int id, int page, int count) {
        manager.userBps ( id, page, count )
                .subscribeOn ( Schedulers.io () )
                .observeOn ( AndroidSchedulers.mainThread () )
                .subscribe ( new Observer<List<UserAbpm>> () {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add ( d );
                    }

                    @Override
                    public void onNext(List<UserAbpm> userAbpms) {
                        // Exactly 10 records means another page may exist: 10 sets the flag, while
                        // 3 clears it and loadNextPage stops.
                        mPagination.setIsNextPageExist ( userAbpms.size () == 10 ? true : false );

                        if (mineAbpmView != null) {
                            // The branch reads the current page from mPagination when the result
                            // arrives, not the page argument of this call.
                            if (mPagination.getCurrentPage () == 0) {
                                mineAbpmView.reloadData ( userAbpms );
                            } else {
                                mineAbpmView.loadMore ( userAbpms );
                            }
                            userAbpmList = userAbpms;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace ();
                        // A failed page is asked for again on the next load.
                        if (page > 0) mPagination.setCurrentPage(page - 1);
                        // The toast shows the message RxApiErrorUtils derives from the throwable,
                        // even with no view attached.
                        ToastUtils.showShort(RxApiErrorUtils.message(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                } );
    }

    /**
     * Deletes record id; the response is only logged, and neither the view nor the paging state is
     * updated.
     */
    public void userBpsDelete(int id) {
        manager.userBpsDelete ( id )
                .subscribeOn ( Schedulers.io () )
                .observeOn ( AndroidSchedulers.mainThread () )
                .subscribe ( new Observer<Map<String, String>> () {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add ( d );
                    }

                    @Override
                    public void onNext(Map<String, String> stringStringMap) {
                        LogUtils.d ( stringStringMap );
                    }

                    // Errors from the delete are dropped without logging or a message.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                } );
    }

    /**
     * Two-argument variant passing no count to the manager; it shares the paging and view handling
     * above, but keeps the page on error and only prints the trace.
     */
    public void userBps(int id, int page) {
        manager.userBps ( id, page )
                .subscribeOn ( Schedulers.io () )
                .observeOn ( AndroidSchedulers.mainThread () )
                .subscribe ( new Observer<List<UserAbpm>> () {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add ( d );
                    }

                    @Override
                    public void onNext(List<UserAbpm> userAbpms) {
                        mPagination.setIsNextPageExist ( userAbpms.size () == 10 ? true : false );

                        if (mineAbpmView != null) {
                            if (mPagination.getCurrentPage () == 0) {
                                mineAbpmView.reloadData ( userAbpms );
                            } else {
                                mineAbpmView.loadMore ( userAbpms );
                            }
                            userAbpmList = userAbpms;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace ();
                    }

                    @Override
                    public void onComplete() {

                    }
                } );
    }
}
