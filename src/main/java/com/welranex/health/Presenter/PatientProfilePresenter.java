/*
 * Edits and loads the current patient's profile for a PatientProfileView. userEdit sends the
 * edited fields, saves the returned User into Config and notifies the view. userInfo fetches the
 * profile of the user stored in Config and shows it when the stream completes. onCreate must come
 * first so the DataManager and CompositeDisposable exist, and onDestory disposes outstanding
 * requests.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.User;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.PatientProfileView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import com.blankj.utilcode.util.ToastUtils;
import com.welranex.health.Utils.RxApiErrorUtils;

/**
 * 个人资料 p
 */

public class PatientProfilePresenter implements Presenter {

    private static final String TAG = "PatientProfilePresenter";

    private Context mContext;
    private PatientProfileView mPatientProfileView;
    private DataManager mManager;
    /**
     * 用户 model
     */
    private User user;

    /**
     * 响应式 指针
     */
    private CompositeDisposable mCompositeDisposable;

    public PatientProfilePresenter(Context context) {

        mContext = context;
    }

    @Override
    public void onCreate() {
        //初始化 管理者
        mManager = new DataManager(mContext);
        // 初始化 响应指针
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestory() {

        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {

            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void attachView(View v) {

        mPatientProfileView = (PatientProfileView) v;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    /**
     * 用户 信息 编辑
     *
     * @param params 参数
     */
    public void userEdit(Map<String, String> params) {

        // The params map is passed on unchanged; the caller decides which keys it holds.
        mManager.userEdit(params)
                .subscribe(new Observer<User>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull User data) {

                        // All success handling sits inside this check, so with no view attached
                        // the returned User is not saved into Config either.
                        if (mPatientProfileView != null) {

                            LogUtils.d(data.getId());
                            LogUtils.d(data.getRealname());
                            // 保存 到 Config 里
                            Config.getInstance().setUser(data);

                            // The view is told of the save first and then that the profile
                            // changed; both calls run after Config already holds the new User.
                            mPatientProfileView.patientProfleSaveSuccess(data);

                            mPatientProfileView.profileChanged();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Failure leaves Config and the view unchanged apart from a toast.
                        ToastUtils.showShort(RxApiErrorUtils.message(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 用户 信息 获取
     */
    public void userInfo() {
        // Reads the id from the User stored in Config, so a user must already be saved there
        // before this is called.
        mManager.userInfo(Config.getInstance().user().getId())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull User data) {

                        user = data;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The error is only printed; showPatientProfle is not called.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                        if (mPatientProfileView != null) {

                            // Receives whatever user holds. If the stream completes without
                            // emitting, that is the previous value or null.
                            mPatientProfileView.showPatientProfle(user);
                        }

                    }
                });
    }

}
