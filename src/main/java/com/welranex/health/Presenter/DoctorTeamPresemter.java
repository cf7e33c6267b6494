/*
 * Pages through the members of a doctor team, lists the doctor's teams and removes a member,
 * passing each result to an attached DoctorTeamView. mPagination carries the current page and
 * whether another is expected. reloadData resets the page to 0, loadNextPage advances it only when
 * the last batch held 10 members, and doctorTeamUser reads that page when results arrive to choose
 * between the view's reloadData and loadMoreData. onCreate must run first to build the DataManager
 * and CompositeDisposable, and onDestory disposes all pending subscriptions.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIPagination;
import com.welranex.health.Model.DoctorTeamUser;
import com.welranex.health.Model.UserEcg;
import com.welranex.health.Model.UserTeam;
import com.welranex.health.View.DoctorTeamView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

public class DoctorTeamPresemter implements Presenter{
    private static final String TAG = "MinePicPresenter";

    private Context mContext;
    private DataManager mManager;
    private CompositeDisposable compositeDisposable;
    private DoctorTeamView doctorTeamView;
    /**
     * Shared paging state that reloadData, loadNextPage and doctorTeamUser read and write.
     */
    private APIPagination mPagination = new APIPagination ();
    private List<UserEcg> userEcgList;

    public DoctorTeamPresemter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onCreate() {
        mManager = new DataManager (mContext);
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
        // The cast throws ClassCastException if the given view does not implement DoctorTeamView.
        this.doctorTeamView = (DoctorTeamView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    /**
     * Resetting to page 0 makes the next result replace the view's list instead of extending it.
     */
    public void reloadData(int teamId) {
        mPagination.setCurrentPage (0);
        doctorTeamUser(teamId);
    }

    /**
     * Does nothing when the previous batch held fewer than 10 members: after 10 rows the page goes
     * from 0 to 1, after 6 rows it stays put.
     */
    public void loadNextPage(int teamId) {
        if (mPagination.isIsNextPageExist ()) {
            mPagination.setCurrentPage (mPagination.getCurrentPage () + 1);
            doctorTeamUser(teamId);
        }
    }


    /**
     * Private, so it is reached only through reloadData and loadNextPage, which set the page
     * before calling.
     */
    private void doctorTeamUser(int teamId) {
        mManager.doctorTeamUser( teamId)
                .subscribe (new Observer<List<DoctorTeamUser>> () {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add (d);
                    }

                    @Override
                    public void onNext(List<DoctorTeamUser>users) {
                        // Exactly 10 rows means more may follow, and this flag gates the next
                        // loadNextPage call.
                        mPagination.setIsNextPageExist (users.size () == 10 ? true : false);

                        if (doctorTeamView != null) {
                            // The page is read when the result arrives, not when the request was
                            // made.
                            if (mPagination.getCurrentPage () == 0) {
                                doctorTeamView.reloadData (users);
                            } else {
                                doctorTeamView.loadMoreData (users);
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
                });
    }

    /**
     * Fetches the doctor's teams in one call with no paging, leaving mPagination untouched.
     */
    public void doctorTeams(){
        mManager.doctorTeams()
                .subscribe(new Observer<List<UserTeam>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add (d);
                    }

                    @Override
                    public void onNext(List<UserTeam> userTeams) {

                        // doctorTeamView is used without a null check here, so attachView must have
                        // run before this result arrives.
                        doctorTeamView.loadTeamsData(userTeams);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace ();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Deletes member userId from team id and hands the response map to deleteSuccess when a view
     * is attached.
     */
    public void deleteTeamUser(int id ,int userId){
        mManager.doctorTeamUserDelete(id,userId)
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }
                    @Override
                    public void onNext(Map<String, String> map) {
                        mPagination.setIsNextPageExist (map.size () == 10 ? true : false);

                        if (doctorTeamView != null) {
                            doctorTeamView.deleteSuccess (map);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace ();
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }


}
