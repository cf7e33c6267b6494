/*
 * Feeds the home screen, with getBanner, getUserEcgsPrice and getNews each loading one part and
 * handing it to an attached HomeView, while getUserDepartment loads departments on its own.
 * reloadData resets paging to page 0 and fires the three home requests side by side, with no order
 * between their results. loadNextPage then asks for the next news page only while the last one
 * held 10 items. onCreate must run first to build the DataManager and CompositeDisposable, and
 * onDestory disposes every pending subscription. Only getNews and not the other requests sets
 * schedulers here.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIPagination;
import com.welranex.health.Model.Banner;
import com.welranex.health.Model.Department;
import com.welranex.health.Model.EcgsPrice;
import com.welranex.health.Model.News;
import com.welranex.health.View.HomeView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter implements Presenter{
    private static final String TAG = "HomePresenter";

    private Context context;
    private DataManager manager;
    private CompositeDisposable compositeDisposable;
    private HomeView homeView;
    /**
     * Filled in getBanner's onNext and read in its onComplete.
     */
    private List<Banner> bannerList;
    private EcgsPrice ecgsPrice;
    /**
     * Paging state for the news list only; banners, price and departments are not paged.
     */
    private APIPagination mPagination = new APIPagination ();

    public HomePresenter(Context context) {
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
        // The cast throws ClassCastException if the given view does not implement HomeView.
        this.homeView = (HomeView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    /**
     * Caches the banner list in onNext and, on completion, builds a parallel list of each banner's
     * getRecommend_image value, so bannerUrls.get(i) belongs to bannerList.get(i).
     */
    public void getBanner() {
        manager.banner ().subscribe ( new Observer<List<Banner>> () {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add ( d );
            }

            @Override
            public void onNext(List<Banner> banners) {
                bannerList = banners;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace ();
            }

            @Override
            public void onComplete() {
                if (homeView != null) {
                    List<String> bannerUrls = new ArrayList<> ();
                    for (int i = 0; i < bannerList.size (); i++) {
                        bannerUrls.add ( bannerList.get ( i ).getRecommend_image () );
                    }
                    homeView.showBanner ( bannerList, bannerUrls );
                }
            }
        } );
    }

    public void reloadData() {
        mPagination.setCurrentPage (0);
        getBanner ();
        getUserEcgsPrice ();
        // Page 0 with count 10 matches the 10-item test that sets the next-page flag; loadNextPage
        // takes its count from mPagination.getCount() instead.
        getNews ( 0,10);
    }

    public void loadNextPage() {
        if (mPagination.isIsNextPageExist ()) {
            // The page is advanced before the request, and getNews reads it again in onNext to
            // pick loadMoreData over reloadData.
            mPagination.setCurrentPage (mPagination.getCurrentPage () + 1);
            getNews ( mPagination.getCurrentPage (), mPagination.getCount () );
        }
    }

    public void getNews(int page, int count) {
        // The request runs on the io scheduler and its callbacks on the Android main thread, where
        // the view is updated.
        manager.news ( page, count )
                .subscribeOn ( Schedulers.io () )
                .observeOn ( AndroidSchedulers.mainThread () )
                .subscribe ( new Observer<List<News>> () {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add ( d );
                    }

                    @Override
                    public void onNext(List<News> news) {
                        // A full page of 10 keeps loadNextPage active, while 4 items stop further
                        // loads.
                        mPagination.setIsNextPageExist ( news.size () == 10 ? true : false );
                        if (homeView != null) {
                            if (mPagination.getCurrentPage () == 0) {
                                homeView.reloadData ( news );
                            } else {
                                homeView.loadMoreData ( news );
                            }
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

    /**
     * Stores the price in the outer field, hence HomePresenter.this because the onNext parameter
     * shadows it, and shows it through showCurrentPoint only after completion.
     */
    public void getUserEcgsPrice() {
        manager.userEcgsPrice ().subscribe ( new Observer<EcgsPrice> () {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add ( d );
            }

            @Override
            public void onNext(EcgsPrice ecgsPrice) {
                HomePresenter.this.ecgsPrice = ecgsPrice;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace ();
            }

            @Override
            public void onComplete() {
                if (homeView != null) {
                    homeView.showCurrentPoint ( ecgsPrice );
                }
            }
        } );
    }

    /**
     * Not called by reloadData; departments go straight from onNext to the view, so nothing is
     * cached.
     */
    public void getUserDepartment() {
        manager.userDepartment ().subscribe ( new Observer<List<Department>> () {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add ( d );
            }

            @Override
            public void onNext(List<Department> departmentList) {
                if (homeView != null) {
                    homeView.userDepartment ( departmentList );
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
