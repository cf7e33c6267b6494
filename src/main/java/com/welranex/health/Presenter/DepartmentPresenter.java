/*
 * Loads the user's department list through DataManager and hands it to an attached DepartmentView.
 * onCreate must run before getDepartment, since it creates the manager and the CompositeDisposable
 * each subscription joins; onDestory disposes them.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIPagination;
import com.welranex.health.Model.Department;
import com.welranex.health.View.DepartmentView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class DepartmentPresenter implements Presenter {
    private static final String TAG = "DepartmentPresenter";
    private CompositeDisposable compositeDisposable;
    private DataManager mManager;
    private Context mContext;
    private DepartmentView departmentView;
    private APIPagination mPagination = new APIPagination();

    public DepartmentPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate() {
        //处理数据 rxjava
        mManager = new DataManager(mContext);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestory() {
        // The null check covers onDestory running without a prior onCreate.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void attachIncomingIntent(Intent intent) {
    }

    @Override
    public void attachView(View v) {
        // Throws ClassCastException unless the view implements DepartmentView.
        departmentView = (DepartmentView) v;
    }


    public void getDepartment() {
        // The list goes to the view in onNext as soon as it arrives. Errors are only printed, so
        // the view receives nothing on failure.
        mManager.userDepartment().subscribe(new Observer<List<Department>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(List<Department> departments) {
                // With no view attached the result is discarded.
                if (departmentView != null)
                    departmentView.showDepartment(departments);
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
}
