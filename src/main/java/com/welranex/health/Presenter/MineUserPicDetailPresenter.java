/*
 * Drives a consultation detail screen through a MineEcgDetailView. It fetches the detail and its
 * action list, runs an action, closes a consultation from the doctor side, and reads department
 * data, the IM limit flag and a phone contact. Most requests store the emitted value in a field in
 * onNext and hand it to the view in onComplete, so the view sees it only after the stream ends,
 * and not at all on error. departmentDetail and userImLimit pass data straight through in onNext,
 * and getUserTel reports on both success and failure. onCreate must run first to create the
 * DataManager and CompositeDisposable, and onDestory disposes every subscription added to it.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.UserAction;
import com.welranex.health.Model.UserActionDo;
import com.welranex.health.Model.UserPicConsultDetail;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.LogUtils;
import com.welranex.health.View.MineEcgDetailView;
import com.welranex.health.View.View;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

/**
 * 我的会诊图文详情
 */

public class MineUserPicDetailPresenter implements Presenter {

    private static final String TAG = "MinePicDetailPresenter";
    private Context context;

    /**
     * 会诊记录详情
     */
    private UserPicConsultDetail picConsultDetail;
    /**
     * 行为记录
     */
    private List<UserAction> picAction;

    /**
     * Last result of userActionDo, handed to showActionDo when that stream completes.
     */
    private UserActionDo actionDo;

    private MineEcgDetailView mMineEcgDetailView;
    private DataManager manager;

    private CompositeDisposable compositeDisposable;

    public MineUserPicDetailPresenter(Context context) {

        this.context = context;
    }

    @Override
    public void onCreate() {

        manager = new DataManager(context);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestory() {

        // disposable unsubscribed
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void attachView(View v) {

        // The cast throws ClassCastException when the view does not implement MineEcgDetailView.
        mMineEcgDetailView = (MineEcgDetailView) v;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    /**
     * 获取 图文会诊详情
     */
    public void userPicDetail(int picId) {

        // Assigned in both branches below; which endpoint is used depends on the running client
        // type.
        Observable<UserPicConsultDetail> observable=null;

        // Client type 0 loads the detail through the user endpoint, and every other value uses the
        // doctor endpoint. Both yield UserPicConsultDetail, so one observer serves either.
        if(Config.getInstance().clientType() == 0){
            observable = manager.userPicConsultsDetail(picId);
        }else {
            observable=manager.doctorPicDetail(picId);
        }

        observable.subscribe(new Observer<UserPicConsultDetail>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

                compositeDisposable.add(d);
            }

            @Override
            public void onNext(@NonNull UserPicConsultDetail data) {

                // Only stored here; the view is updated in onComplete. If the stream errors, the
                // view is not called and the field keeps its old value.
                picConsultDetail = data;
            }

            @Override
            public void onError(@NonNull Throwable e) {

                // Errors are printed and logged only; the screen gets no error callback.
                e.printStackTrace();

                LogUtils.i(TAG, "onError:" + e.toString());

            }

            @Override
            public void onComplete() {
                LogUtils.i(TAG, "onComplete!");

                if (mMineEcgDetailView != null) {

                    mMineEcgDetailView.showDetail(picConsultDetail);
                }
            }
        });
    }

    /**
     * 获取 action 列表
     */
    public void userAction(int picId){

        // The second argument is fixed at 1 on every call.
        manager.userAction(picId,1)
                .subscribe(new Observer<List<UserAction>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull List<UserAction> data) {

                        // Held until onComplete, where showAction receives it. A failed request
                        // leaves the previous list in place and the view untouched.
                        picAction = data;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        e.printStackTrace();

                        LogUtils.i(TAG, "onError:" + e.toString());

                    }

                    @Override
                    public void onComplete() {
                        LogUtils.i(TAG, "onComplete!");

                        if (mMineEcgDetailView != null) {

                            mMineEcgDetailView.showAction(picAction);
                        }
                    }
                });
    }

    /**
     * Sends code and confirm as given. The resulting UserActionDo reaches showActionDo only after
     * the stream completes.
     */
    public void userActionDo(String code,int confirm){

        manager.userActionDo(code,confirm)
                .subscribe(new Observer<UserActionDo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull UserActionDo userAction) {

                        actionDo = userAction;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        e.printStackTrace();

                        LogUtils.i(TAG, "onError:" + e.toString());

                    }

                    @Override
                    public void onComplete() {
                        LogUtils.i(TAG, "onComplete!");

                        if (mMineEcgDetailView != null) {

                            mMineEcgDetailView.showActionDo(actionDo);
                        }
                    }
                });
    }



    /**
     * Closes the consultation through the doctor endpoint, then reuses showDetail to redraw with
     * the detail returned by the close call. It shares picConsultDetail with userPicDetail, so if
     * both run at once, each onComplete shows whichever value was stored last.
     */
    public void doctorPicsClose(int picId) {


        manager.doctorPicClose(picId)
                .subscribe(new Observer<UserPicConsultDetail>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull UserPicConsultDetail data) {

                        picConsultDetail = data;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        e.printStackTrace();

                        LogUtils.i(TAG, "onError:" + e.toString());

                    }

                    @Override
                    public void onComplete() {
                        LogUtils.i(TAG, "onComplete!");

                        if (mMineEcgDetailView != null) {

                            mMineEcgDetailView.showDetail(picConsultDetail);
                        }
                    }
                });

    }

    public void departmentDetail(){

        // Unlike most requests here, the map is forwarded as soon as it is emitted, and onComplete
        // does nothing.
        manager.departmentDetail()
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Map<String, String> map) {

                        if (mMineEcgDetailView != null) {

                            mMineEcgDetailView.departmentDetail(map);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        e.printStackTrace();

                        LogUtils.i(TAG, "onError:" + e.toString());

                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    public void userImLimit(int id){

        manager.userImLimit(id)
                .subscribe(new Observer<Map<String, Double>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Map<String, Double> map) {

                        // Needs an attached view, a non-null map and a non-null "limit" entry;
                        // otherwise the view is not called. The Double is truncated before
                        // comparing: 1.0 gives true, 0.0 gives false, and 1.5 also gives true
                        // because intValue() yields 1.
                        if (mMineEcgDetailView != null && map != null && map.get("limit")!= null) {
                            Boolean bl=map.get("limit").intValue()==1;
                            mMineEcgDetailView.checkImLimit(bl);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        e.printStackTrace();

                        LogUtils.i(TAG, "onError:" + e.toString());

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Carry the latest phone lookup outcome into doctorTelUser: onNext sets the map and clears the
     * error, and onError does the reverse.
     */
    private Map<String, String> userTelModel;
    private Throwable error ;

    /**
     * id and type go straight to DataManager.doctorTelUser. The view hears back once per call,
     * from onError or from onComplete, depending on which terminal event arrives.
     */
    public void getUserTel(int id,int type){

        manager.doctorTelUser(id,type)
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Map<String, String> map) {

                        userTelModel = map;
                        // Clearing the error keeps a failure from an earlier call from being
                        // passed to the view alongside a fresh result.
                        error = null;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        e.printStackTrace();

                        error = e;
                        userTelModel = null;

                        // Success and failure both reach the view through doctorTelUser. On
                        // failure the map is null.
                        mMineEcgDetailView.doctorTelUser(userTelModel,error);
                    }

                    @Override
                    public void onComplete() {

                        // Runs only when no error occurred, so error is null here and the map is
                        // the one stored in onNext.
                        mMineEcgDetailView.doctorTelUser(userTelModel,error);
                    }
                });

    }

}
