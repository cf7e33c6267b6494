/*
 * Start screen where the user picks the doctor or patient client before logging in. onCreate shows
 * the version, asks DataManager whether the doctor button should appear, and registers for login
 * events. Until the agreement is accepted, it also shows a modal agreement dialog. Choosing a
 * client stores its type in Config and opens LoginActivity. This screen stays behind it and
 * finishes only when a login event arrives; back never finishes it.
 */
package com.welranex.health.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.welranex.health.Event.LoginMessageEvent;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.UmengConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

public class SwitchClient extends Activity {
    private static final String TAG = "ClientSwitchActivity";
    private Button mDoctorButton;
    private Button mPatientButton;

    private Context mContext;
    private DataManager mDataManager;
    private TextView mAppVersionTextView;

    /**
     * Holds the doctor-visibility subscription so onDestroy can cancel it.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen instead of finishing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed())
            mCompositeDisposable.dispose();

        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mCompositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_switch_client);
        StatusBarCompat.translucentStatusBar(this);
        StatusBarCompat.changeToLightStatusBar(this);
        mPatientButton = (Button) findViewById(R.id.patient);
        mDoctorButton = (Button) findViewById(R.id.doctor);
        mAppVersionTextView = (TextView) findViewById(R.id.switch_app_version);


        // Shows the filing text and the app's version name on two lines.
        mAppVersionTextView.setText("APP备案号:鲁ICP备19065607号-3A"+"\n"+"版本号 v"+ AppUtils.getAppVersionName());

        mDataManager = new DataManager(mContext);
        // The disposable is added in onSubscribe, so a pending request is cancelled when the
        // activity is destroyed.
        mDataManager.showDoctorClient().subscribe(new Observer<Map<String,Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(Map<String,Integer> result) {
                // A show value of 0 hides the doctor button but keeps its space; any other value
                // shows it. An error leaves the layout's own visibility.
                if(result.get("show")==0){
                    mDoctorButton.setVisibility(View.INVISIBLE);
                }else{
                    mDoctorButton.setVisibility(View.VISIBLE);
                }
                LogUtils.d(result);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        EventBus.getDefault().register(this);
        initListener();

        // agreement stays 0 until the user accepts, so the dialog appears on every launch until
        // then.
        SharedPreferences preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        int agreementFlag = preferences.getInt("agreement",0);
        if(agreementFlag==0){
            showAgreementDialog();
        }
    }

    private void showAgreementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SwitchClient.this);
        // Not cancelable: back presses and outside taps do not close it, so the user must choose a
        // button.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        View view = View.inflate(SwitchClient.this, R.layout.custom_agreement, null);
        dialog.setView(view);
        Button agreeButton = view.findViewById(R.id.agreement_btn_agreement);
        Button denyButton = view.findViewById(R.id.agreement_btn_cancel);
        WebView agreementWebView =view.findViewById(R.id.agreement_web);
        // Loads the bundled privacy page from the app's assets.
        agreementWebView.loadUrl("file:///android_asset/agreement/privacy.html");
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Storing 1 makes later launches skip the dialog. UmengConfig's setup runs only
                // after this acceptance.
                SharedPreferences.Editor shpEditor = getApplicationContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                shpEditor.putInt("agreement",1);
                shpEditor.apply();
                UmengConfig.getInstance().config(getApplicationContext());
            }
        });
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining ends the whole process.
                System.exit(0);
            }
        });
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Delivered on the main thread, so finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginMessageEvent event) {
        LogUtils.d(event);
        // Only a login closes this screen; other types are only logged.
        if (event.getEventType() == LoginMessageEvent.EventTypeLogin)
            finish();
    }

    /**
     * Left empty so back does nothing here; onKeyDown already sends the back key to the home
     * screen.
     */
    @Override
    public void onBackPressed() {
        //取消按返回键
    }

    private void initListener() {
        mDoctorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLoginType(1);
            }
        });
        mPatientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLoginType(0);
            }
        });
    }

    /**
     * The doctor button passes 1 and the patient button passes 0. The type is set in Config before
     * LoginActivity starts.
     */
    private void switchLoginType(int clientType) {
        Config config = Config.getInstance();
        config.setClientType(clientType);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
