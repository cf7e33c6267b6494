/*
 * Loads one patient's User through DataManager and hands it to the attached PatientHomeView.
 * onCreate must run before userInfo, because it creates both the DataManager and the
 * CompositeDisposable that the subscription joins; calling userInfo earlier fails on the null
 * mManager. onDestory disposes every subscription added so far, so a reply that arrives after it
 * is dropped. attachView may never be called, in which case a loaded user is simply discarded.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.User;
import com.welranex.health.View.PatientHomeView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 患者主页 p
 */
public class PatientHomePresenter implements Presenter {

    private Context mContext;
    private PatientHomeView mPatientHomeView;
    private DataManager mManager;
    private CompositeDisposable mCompositeDisposable;

    public PatientHomePresenter(Context context) {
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
        // The null check covers onDestory running without onCreate, and the isDisposed check
        // covers a second call; a disposed CompositeDisposable also disposes anything added to it
        // later.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    @Override
    public void attachView(View view) {
        // Throws ClassCastException for any View that is not a PatientHomeView.
        mPatientHomeView = (PatientHomeView) view;
    }

    /**
     * 患者 信息 获取
     */
    public void userInfo(int id) {
        // No scheduler is applied here, so the observer runs on whichever thread the Observable
        // returned by DataManager emits on.
        mManager.userInfo(id)
                .subscribe(new Observer<User>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registering the Disposable lets onDestory cancel a request that is still
                        // in flight.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull User user) {
                        // The view may be absent because it was never attached, so the result is
                        // dropped rather than delivered.
                        if (mPatientHomeView != null) {
                            mPatientHomeView.showUser(user);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failure is only printed; the view gets no call and keeps whatever it
                        // was already showing.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
