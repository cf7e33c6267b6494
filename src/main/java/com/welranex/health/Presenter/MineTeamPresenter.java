/*
 * Loads a user's team list page by page for a MineTeamView, and can delete a team. reloadData
 * resets the shared APIPagination to page 0 and loadNextPage advances it. Both funnel into
 * userTeams, whose result replaces the list on page 0 and is appended on later pages. onCreate
 * must run before any request, because it builds the DataManager and the CompositeDisposable that
 * every subscription is added to. onDestory disposes them all, which cancels requests still in
 * flight.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIPagination;
import com.welranex.health.Model.UserTeam;
import com.welranex.health.View.MineTeamView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import com.blankj.utilcode.util.ToastUtils;
import com.welranex.health.Utils.RxApiErrorUtils;

/**
 * 我的团队 presenter
 */

public class MineTeamPresenter implements Presenter {

    private static final String TAG = "MineTeamPresenter";

    private Context mContext;
    private MineTeamView mineTeamView;
    private DataManager mManager;

    /**
     * 响应式 指针
     */
    private CompositeDisposable compositeDisposable;
    /** 分页器 */
    private APIPagination mPagination = new APIPagination();

    public MineTeamPresenter(Context context){

        mContext = context;

    }

    @Override
    public void onCreate() {
        //初始化 管理者
        mManager = new DataManager(mContext);
        // 初始化 响应指针
        compositeDisposable = new CompositeDisposable();

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestory() {
        // Once disposed, the composite disposes any later subscription as soon as it is added, so
        // requests made after this never deliver.
        if(compositeDisposable != null && !compositeDisposable.isDisposed()){
            compositeDisposable.dispose();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void attachView(View v) {

        // The cast throws ClassCastException if the attached view does not implement MineTeamView.
        mineTeamView = (MineTeamView)v;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }


    /** 临时的 团队数据 */
    private List<UserTeam> userTeamList;


    /**
     * 获取 团队列表
     */
    private void userTeams(int uid,int page, int count){

        mManager.userTeams(uid,page,count)
                .subscribe(new Observer<List<UserTeam>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull List<UserTeam> userTeams) {

                        // 判断 是否 还存在 下一页数据
                        mPagination.setIsNextPageExist(userTeams.size() == 10);

                        // Reload or append is chosen from the page stored in mPagination, not from
                        // the page argument: after reloadData it is 0 and the list is replaced,
                        // after loadNextPage it is 1 or more and rows are appended. Exactly 10
                        // items keep paging on; 7 items switch it off.
                        if (mineTeamView != null) {

                            if(mPagination.getCurrentPage() == 0){
                                mineTeamView.reloadData(userTeams);
                            }else {
                                mineTeamView.loadMoreData(userTeams);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        e.printStackTrace();
                        // A failed page is asked for again on the next load.
                        if (page > 0) mPagination.setCurrentPage(page - 1);
                        // The view gets no callback on failure; the user only sees a toast with
                        // the message from RxApiErrorUtils.
                        ToastUtils.showShort(RxApiErrorUtils.message(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void deleteTeam(int tid){

        // The result is only logged; the list is not reloaded and the view is not told, so the
        // caller must refresh the teams itself if needed.
        mManager.userTeamDelete(tid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Map<String, String> stringStringMap) {
                        LogUtils.d(stringStringMap);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 重新加载数据
     * @param uid
     */
    public void reloadData(int uid) {

        // 设置 页面 为 0
        mPagination.setCurrentPage(0);

        // Asks for 10 rows, the same size the next-page check in userTeams compares against.
        userTeams(uid,mPagination.getCurrentPage(),10);
    }

    /**
     * 加载 数据
     * @param uid
     */
    public void loadNextPage(int uid) {

        // Makes no request once a page shorter than 10 has arrived. Example: current page 1 with
        // the flag set, so the page becomes 2 and page 2 is requested; if that fails, onError
        // rolls the page back to 1 and the next call asks for 2 again.
        if (mPagination.isIsNextPageExist()) {

            // 页码 加一
            mPagination.setCurrentPage(mPagination.getCurrentPage() + 1);

            userTeams(uid,mPagination.getCurrentPage(), mPagination.getCount());
        }
    }
}
