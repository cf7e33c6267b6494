/*
 * Runs a phone-number and SMS-code login screen. onCreate binds the views, then initMPV attaches a
 * LoginView callback to the presenter before initListener wires the buttons, so results always
 * have a listener. The login button checks its inputs and the consent checkbox, shows the progress
 * HUD and calls userLogin. loginSuccess then either asks for an IM token, finishing in
 * imTokenSuccess, or opens MainActivity directly. The HUD held in mHud is shared by the click
 * handler and these callbacks, and whichever callback ends the flow dismisses it.
 */
package com.welranex.health.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welranex.health.Event.LoginMessageEvent;
import com.welranex.health.Model.User;
import com.welranex.health.Presenter.UserPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.LoginView;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends Activity {

    private final static String TAG = "LoginActivity";

    private Context mContext;
    private EditText mMobileEditText,mCodeEditText;
    private Button mMobileCodeButton ;
    private TextView mMobileCodeProblomTextView,mVersionCodeTextView;
    private ImageView mCheckImage;
    /**
     * Set only by the login click; each callback dismisses it and then nulls it, so a later
     * callback finds null and skips the dismiss.
     */
    private KProgressHUD mHud;
    /**
     * Built with this at field time. Its onCreate runs in initMPV and onDestory in onDestroy, so
     * the presenter's lifetime follows this activity's.
     */
    private UserPresenter userPresenter = new UserPresenter(this);
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the activity is destroyed, after the framework's own
        // teardown.
        userPresenter.onDestory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;

        mMobileEditText = findViewById(R.id.mobile);
        mCodeEditText = findViewById(R.id.code);
        mMobileCodeButton = findViewById(R.id.get_code);
        mCheckImage = findViewById(R.id.check_image);
        mMobileCodeProblomTextView = findViewById(R.id.mobile_code_problom);

        mVersionCodeTextView  = findViewById(R.id.switch_app_version);
        // Fixed registration text plus the installed version name read through AppUtils at
        // runtime.
        mVersionCodeTextView.setText("APP备案号:鲁ICP备19065607号-3A\n版本号 v" + AppUtils.getAppVersionName());
        // Must come before initListener so a view is attached before any button can call the
        // presenter.
        initMPV();
        initListener();
    }

    private void initMPV(){

        userPresenter.onCreate();
        userPresenter.attachView(new LoginView() {
            @Override
            public void loginSuccess(User user) {
                // A null or empty IM id means the account still needs an IM token. The HUD is left
                // showing, and navigation waits for imTokenSuccess.
                if (user.getIm_id() == null || user.getIm_id().isEmpty()) {
                    userPresenter.imToken();
                    LogUtils.d("注册token");
                } else {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    // Posted after finish so EventBus subscribers learn that a login completed.
                    EventBus.getDefault().post(new LoginMessageEvent(LoginMessageEvent.EventTypeLogin));
                    if(mHud != null){
                        mHud.dismiss();
                        mHud = null;
                    }
                }
            }

            @Override
            public void loginError(String message) {
                // The message is ignored; the only visible effect is that the spinner closes.
                if(mHud != null){
                    mHud.dismiss();
                    mHud = null;
                }
            }

            @Override
            public void mobileCodeSuccess() {
                ToastUtils.showShort("获取验证码成功");
            }

            @Override
            public void mobileCodeError(String message) {
                // The presenter's message is discarded in favour of a fixed toast.
                ToastUtils.showShort("获取验证码失败");
            }

            @Override
            public void imTokenSuccess(User user) {
                LogUtils.d("注册成功");
                LogUtils.d(user.getIm_id());
                // Logs the id in the returned user next to the one stored in Config, so the two
                // can be compared in the log.
                LogUtils.d(Config.getInstance().user().getIm_id());
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                EventBus.getDefault().post(new LoginMessageEvent(LoginMessageEvent.EventTypeLogin));
                if(mHud != null){
                    mHud.dismiss();
                    mHud = null;
                }
            }
        });
    }

    private void initListener(){

        // The image works as a checkbox through its selected state. Both the login and the
        // get-code handlers read isSelected as the user's consent.
        mCheckImage.setOnClickListener(v -> {
            mCheckImage.setSelected(!mCheckImage.isSelected());
        });

        mMobileCodeProblomTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                intent.putExtra("url","https://clinic-portal.example/mobilecode.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in a fixed order: phone, then code, then consent. Only the first
                // failure is toasted. Only emptiness is tested, so whitespace-only input reaches
                // userLogin as typed.
                if(mMobileEditText.getText().toString().isEmpty()){
                    ToastUtils.showShort("请输入手机号");
                }else if (mCodeEditText.getText().toString().isEmpty()){
                    ToastUtils.showShort("请输入验证码");
                }else if (!mCheckImage.isSelected()){
                    ToastUtils.showShort("请先同意服务协议与隐私条款");
                } else{

                    // The HUD can be cancelled by the user, which is why every callback
                    // null-checks mHud before dismissing it.
                    mHud = KProgressHUD.create(mContext)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    userPresenter.userLogin(mMobileEditText.getText().toString(),mCodeEditText.getText().toString());
                }
            }
        });

        findViewById(R.id.get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mMobileEditText.getText().toString().isEmpty()){
                    ToastUtils.showShort("请输入手机号");
                }else if (!mCheckImage.isSelected()){
                    ToastUtils.showShort("请先同意服务协议与隐私条款");
                } else {
                    // The countdown starts before the request is sent and whatever its outcome;
                    // mobileCodeError does not re-enable the button.
                    mobileCodeReset();
                    userPresenter.mobileCode(mMobileEditText.getText().toString());
                }
            }
        });
        findViewById(R.id.user_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                // A clientType of 1 opens the doctor agreement page; any other value opens the
                // privacy page.
                intent.putExtra("url", Config.getInstance().clientType() == 1 ? "https://clinic-portal.example/agreement/doctor.html" : "https://clinic-portal.example/agreement/privacy.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.service_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                intent.putExtra("url", "https://clinic-portal.example/agreement/user.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Locks the get-code button for 60 seconds. Each 1-second tick disables it and shows the
     * seconds left, using integer division, so 58990 ms shows 58s. onFinish re-enables it with its
     * original label. Each call builds a new timer and keeps no reference, so it cannot be
     * cancelled from here.
     */
    public void mobileCodeReset(){

        // 1 * 60 * 1000 = 60000 ms total, with a tick every 1000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mMobileCodeButton.setEnabled(false);
                mMobileCodeButton.setText("重新发送"+(millisUntilFinished/1000)+"s");
            }
            @Override
            public void onFinish() {
                mMobileCodeButton.setEnabled(true);
                mMobileCodeButton.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }
}
