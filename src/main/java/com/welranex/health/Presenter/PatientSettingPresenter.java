/*
 * Backs a settings screen whose one action is logout, carried out through a new UserPresenter and
 * then reported to the attached PatientSettingView. onCreate builds a DataManager and a
 * CompositeDisposable, and onDestory disposes the composite.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.View.PatientSettingView;
import com.welranex.health.View.View;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 设置 P
 */

public class PatientSettingPresenter implements Presenter{

    private static final String TAG = "PatientSettingPresenter";
    private Context context;

    private CompositeDisposable compositeDisposable;
    private DataManager manager;

    private PatientSettingView view;

    public PatientSettingPresenter(Context context) {
        this.context=context;
    }

    @Override
    public void onCreate() {

        manager=new DataManager(context);
        compositeDisposable=new CompositeDisposable();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestory() {

        if (compositeDisposable!=null&&!compositeDisposable.isDisposed()){

            compositeDisposable.dispose();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void attachView(View v) {

        // Throws ClassCastException if the view does not implement PatientSettingView. Until this
        // runs, logout still proceeds but no view is told.
        view=(PatientSettingView)v;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    /**
     * Logout makes no request through manager. It clears the stored session, then tells an
     * attached view, synchronously on the caller's thread.
     */
    public void userLogout(){

        // A fresh UserPresenter is built from this presenter's context on every call, and its
        // onCreate is not invoked here.
        new UserPresenter(context).userLogout();
        if (view != null) {
            view.logoutSuccess();
        }

    }


}
