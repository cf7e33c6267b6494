/*
 * Settings screen whose rows each open another activity or a system intent: profile, team,
 * agreements, billing, feedback mail, a phone call, about, notification settings and logout.
 * Config.getInstance().clientType() == 1 changes several rows: the billing label and target, the
 * privacy page, the client name in feedback, the hidden profile and team rows, and whether the web
 * socket closes on logout. Logout takes two steps: the confirm button posts a logout event and
 * calls userLogout, then the presenter's view callback restarts the app at SwitchClient with a
 * cleared task.
 */
package com.welranex.health.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.welranex.health.Event.LoginMessageEvent;
import com.welranex.health.Presenter.PatientSettingPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.WebScoketConfig;
import com.welranex.health.View.PatientSettingView;

import org.greenrobot.eventbus.EventBus;

public class PatientSettingActivity extends SDBaseActivity {
    public static final String TAG = "PatientSettingActivity";
    private Context mContext;
    PatientSettingPresenter mPatientSettingPresenter = new PatientSettingPresenter(this);
    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_setting;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPatientSettingPresenter.onDestory();
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("个人设置");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getToolbar().setmRightTitleVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The only view callback, run by the presenter after logout. NEW_TASK with CLEAR_TASK
        // removes every existing activity, so Back cannot return to this account's screens.
        mPatientSettingPresenter.attachView((PatientSettingView) () -> {
            Intent intent = new Intent(this, SwitchClient.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        // For client type 1, rows are relabeled or hidden before the listeners are set. The hidden
        // rows still get listeners but receive no taps while gone.
        if (Config.getInstance().clientType() == 1) {
            TextView billing = findViewById(R.id.user_billing);
            billing.setText("我的爱心");
            findViewById(R.id.user_profile).setVisibility(View.GONE);
            findViewById(R.id.user_team).setVisibility(View.GONE);
        }

        findViewById(R.id.user_profile).setOnClickListener(v -> {
            startActivity(new Intent(mContext, PatientProfileActivity.class));
        });

        findViewById(R.id.user_team).setOnClickListener(v -> {
            startActivity(new Intent(mContext, MineTeamActivity.class));
        });
        findViewById(R.id.user_privacy).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ArticleDetailActivity.class);

            // Client type 1 is shown a different agreement page from the other client types.
            intent.putExtra("url", Config.getInstance().clientType() == 1 ?
                    "https://health-app.example/agreement/doctor.html" : "https://health-app.example/agreement/privacy.html");
            startActivity(intent);
        });
        findViewById(R.id.service_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ArticleDetailActivity.class);

                intent.putExtra("url",  "https://health-app.example/agreement/user.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.user_billing).setOnClickListener(v -> {
            if (Config.getInstance().clientType() == 1) {
                startActivity(new Intent(mContext, DoctorBillActivity.class));
            } else {
                startActivity(new Intent(mContext, BillingActivity.class));
            }
        });
        findViewById(R.id.user_feedback).setOnClickListener(v -> {
            String emailAddress = "feedback@health-app.example";
            String clientName = Config.getInstance().clientType() == 1 ? "医生端" : "患者端";
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            mailIntent.setData(Uri.parse("mailto:" + emailAddress));
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "示例医疗App意见反馈");
            // The body is pre-filled with the client name, the Android version and the app
            // version, separated by HTML line breaks, followed by an empty description label.
            mailIntent.putExtra(Intent.EXTRA_TEXT, "客户端： " + clientName +"<br />系统信息： Android_"+ DeviceUtils.getSDKVersionName() +"<br />版本号："+ AppUtils.getAppVersionName() +"<br />内容描述：");
            // startActivity throws when no app handles mailto, so that failure is only logged.
            try {
                startActivity(mailIntent);
            } catch (Exception e) {
                LogUtils.d(e);
            }
        });
        findViewById(R.id.user_cancellation).setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] perms = { Manifest.permission.CALL_PHONE };
                //判断是否有权限
                for(int i = 0; i< perms.length; i++)
                {
                    // A missing call permission is requested with code 101 and the tap ends there;
                    // callPhone repeats this check before dialing.
                    if (checkSelfPermission(perms[i]) != PackageManager.PERMISSION_GRANTED){
                        requestPermissions(perms, 101);
                        return;
                    }
                }
            }
            String phoneNum = "010-55501234";
            callPhone(phoneNum);
        });
        findViewById(R.id.about).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ArticleDetailActivity.class);
            intent.putExtra("url", "https://health-app.example/about.html");
            startActivity(intent);
        });
        findViewById(R.id.logout).setOnClickListener(v -> {
            // 这里是处理退出的代码
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setTitle("注意").setMessage("确认要退出当前账号")
                    .setPositiveButton("确定", (dialog, which) -> {
                        // The web socket is closed only for client type 1, and only while it is
                        // open.
                        if (WebScoketConfig.getInstance().isOpen() && Config.getInstance().clientType() == 1) {
                            WebScoketConfig.getInstance().disconnectWebSocket();
                        }

                        // Other subscribers learn of the logout through this EventBus event. The
                        // presenter request follows, and navigation happens in the view callback
                        // above.
                        EventBus.getDefault().post(new LoginMessageEvent(LoginMessageEvent.EventTypeLogout));
                        mPatientSettingPresenter.userLogout();
                    }).setNegativeButton("取消", (dialog, which) -> {

                    });
            alertDialog.create().show();
        });

        findViewById(R.id.user_notification).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // The package and uid are passed both under the Settings extras and under the
            // "app_package" and "app_uid" keys, so the settings screen can read either set.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getApplicationContext().getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        });
    }

    /**
     * 拨号方法
     */
    public void callPhone(String phoneNum) {
        // ACTION_CALL dials without confirmation and needs CALL_PHONE granted at run time on 6.0
        // and above. Without it, the permission is requested and no call is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = { Manifest.permission.CALL_PHONE };
            //判断是否有权限
            for(int i = 0; i< perms.length; i++)
            {
                if (checkSelfPermission(perms[i]) != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(perms, 101);
                    return;
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }
}
