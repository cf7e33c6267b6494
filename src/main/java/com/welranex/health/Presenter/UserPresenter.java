/*
 * Handles phone-number sign-in for the login screen: it requests a verification code, logs in or
 * signs up with phone and code, calls imToken, and logs out. Login results are written into the
 * Config singleton (token, logged-in flag and user) before the view is told, so code reading
 * Config sees the session as soon as loginSuccess fires. All requests run on the io scheduler and
 * report on the main thread, and onDestory disposes any that are still in flight.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.User;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.LoginView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录管理器
 */
public class UserPresenter implements Presenter {
    private static final String TAG = "UserPresenter";
    private DataManager manager;
    private Context context;
    private CompositeDisposable compositeDisposable;
    /**
     * Holds the last user emitted by any request here. mobileCode also writes it, and the login
     * completion reads it.
     */
    private User user;
    private LoginView loginView;

    public UserPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        manager = new DataManager(context);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestory() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void attachView(View view) {
        loginView = (LoginView) view;
    }

    public void userLogin(String phone, String code) {
        // A clientType of 1 sends phone and code to userLogin, and any other value sends them to
        // userSignup. Both branches then handle the result the same way.
        if(Config.getInstance().clientType() == 1){
            manager.userLogin(phone, code,Config.getInstance().clientType())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<User>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(User value) {
                            user = value;
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // The failure text is prefixed and passed to the view together with
                            // the exception's toString.
                            loginView.loginError("请求失败:\n"+e.toString());
                        }

                        @Override
                        public void onComplete() {
                            if (loginView != null) {
                                // Completion assumes onNext has set user. The token, flag and user
                                // are saved only while a view is attached, so a login that
                                // completes after the view is gone leaves Config unchanged.
                                Config.getInstance().setToken(user.getAccesstoken());
                                Config.getInstance().setLogin(true);
                                Config.getInstance().setUser(user);
                                loginView.loginSuccess(user);
                            }
                        }
                    });
        }else{
            manager.userSignup(phone, code, Config.getInstance().clientType())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<User>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(User value) {
                            user = value;
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            loginView.loginError("请求失败:\n"+e.toString());
                        }

                        @Override
                        public void onComplete() {
                            if (loginView != null) {
                                Config.getInstance().setToken(user.getAccesstoken());
                                Config.getInstance().setLogin(true);
                                Config.getInstance().setUser(user);
                                loginView.loginSuccess(user);
                            }
                        }
                    });
        }
    }

    /**
     * Requests a code for the phone number. Completion alone tells the view the code was sent, and
     * failures produce no callback at all.
     */
    public void mobileCode(String phone) {
        manager.mobileCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(User value) {
                        user = value;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (loginView != null) {
                            loginView.mobileCodeSuccess();
                        }
                    }
                });
    }

    /**
     * Fetches a User and saves it to Config as it arrives, replacing the stored user, then passes
     * it to the view. Both steps are skipped when no view is attached.
     */
    public void imToken(){
        manager.imToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(User value) {
                        if(loginView != null){
                            Config.getInstance().setUser(value);
                            loginView.imTokenSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are reported through mobileCodeError, which the mobileCode flow
                        // does not otherwise call.
                        loginView.mobileCodeError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 退出登录
     */
    public void userLogout(){
        // Works locally only: it clears the login flag, token and stored user in Config without a
        // server request, so the next userLogin must write all three again.
        Config.getInstance().setLogin(false);
        Config.getInstance().setToken("");
        Config.getInstance().setUser(null);
    }
}
