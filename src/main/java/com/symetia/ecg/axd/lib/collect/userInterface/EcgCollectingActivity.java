package com.symetia.ecg.axd.lib.collect.userInterface;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.bean.HolterUserInfo;
import com.symetia.ecg.axd.lib.collect.bean.UploadErrorReqBean;
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.collect.btTools.InteractMonitorData;
import com.symetia.ecg.axd.lib.collect.btTools.VoiceTools;
import com.symetia.ecg.axd.lib.collect.controls.CollectIndicator;
import com.symetia.ecg.axd.lib.collect.controls.CommonDialog;
import com.symetia.ecg.axd.lib.collect.controls.GifView;
import com.symetia.ecg.axd.lib.collect.controls.HolterUserInfoDialog;
import com.symetia.ecg.axd.lib.collect.controls.MyProgress;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs;
import com.symetia.ecg.axd.lib.collect.controls.TitleContentYesNoDialog;
import com.symetia.ecg.axd.lib.collect.httputils.OkHttpUtil;
import com.symetia.ecg.axd.lib.collect.otherTools.CollectTools;
import com.symetia.ecg.axd.lib.collect.otherTools.ServerResponseResult;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.settings.ServerAddress;
import com.symetia.ecg.axd.lib.settings.ValidationMessages;
import com.symetia.ecg.axd.lib.utils.AndroidUtils;
import com.symetia.ecg.axd.lib.utils.CrashHandler;
import com.symetia.ecg.axd.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class EcgCollectingActivity extends Activity {

    /**
     * Posts the elapsed monitoring time to timerHandler as message 311 once a second. The activity
     * field must be set before start(), and the loop ends only when the thread is interrupted.
     */
    class ClockRefreshThread extends Thread {
        EcgCollectingActivity activity;

        @Override
        public void run() {
            super.run();
            try {
                while (true) {
                    Thread.sleep(1000);

                    long diff = System.currentTimeMillis() - activity.startTime;

                    // fixed offset added before formatting the elapsed time as a clock value
                    diff += 16 * 3600 * 1000L;

                    String refreshedTime = DateFormat.format("HH:mm:ss", diff).toString();

                    Message msg = activity.timerHandler.obtainMessage();
                    msg.what = 311;
                    msg.obj = refreshedTime;
                    activity.timerHandler.sendMessage(msg);

                    Log.i("blb", "run refresh timer thread");
                }
            } catch (InterruptedException e) {

                Log.i("blb", "------timer refresh interrupted");
            }
        }
    }

    private static int bluetoothRequestCode = 1023;
    /**
     * Evaluated once, when the class loads, from the shared external storage root.
     */
    private static final String crashDirectory = Environment.getExternalStorageDirectory().getPath() + File.separator + "crash";
    private InteractMonitorData monitorData;
    private SelfDialogs cancelDialog;
    private SelfDialogs powerLowDialog;
    private SelfDialogs pairDialog;
    private SelfDialogs bluetoothClosedDialog;
    private CommonDialog bluetoothStateDialog;
    private SelfDialogs errorDialog;
    private String collectResultTime;
    private String ecgResultKey;
    private String orderId;
    private TextView helpText;
    private TextView signalText;
    private TextView bottomLabel;
    private TextView heartRateText;
    private TextView statusText;
    private ViewGroup startLayout;
    private ViewGroup collectLayout;
    private ViewGroup resultLayout;
    private ViewGroup catchExceptionGroup;
    private ClockRefreshThread refreshThread;
    private TextView countText;
    private TextView collectedCountText;
    private TextView countdownText;
    private ViewGroup abnormalResultLayout;
    private ViewGroup hintLayout;
    private ViewGroup collectDataGroup;
    private ViewGroup userInfoLayout;
    private Button collectEcgActionButton;
    private TextView countDownTimerView;
    private TextView countTimerEcgView;
    private TextView automaticRemainingTimeView;
    private TextView remainingText;
    private ViewGroup uploadLayout;
    private ViewGroup abnormalListLayout;
    private TextView abnormalEmptyText;
    private TextView abnormalCountText;
    private Button abnormalUploadButton;
    private TextView exceptionFileCountView;
    private ViewGroup exceptionFileLayout;
    private TextView ageText;
    private TextView birthdayText;
    private TextView userNameText;
    private TitleContentYesNoDialog confirmDialog;
    private boolean isFirstVisitEcgCalibration;
    private EcgUserInfo userInfo;
    private int messageArg;
    private ImageView iconImage;
    private ViewGroup topBarLayout;
    private TextView elapsedTimeHint;
    private long startTime;
    private Dialog loadingDialog;
    private SelfDialogs holterUnsupportedDialog;
    private SelfDialogs exitConfirmDialog;
    private int refreshThreadHash;
    private boolean isCollecting;
    private SelfDialogs disconnectDialog;
    private SelfDialogs deviceMismatchDialog;
    private SelfDialogs batteryWarningDialog;
    private Dialog waitDialog;
    private HolterUserInfo holterUser;
    private ArrayList<String> allowedMacs;
    private ArrayList<String> snList;
    private int sampleCount;
    private ViewGroup deviceInfoLayout;
    private int reconnectCount;
    private BluetoothAdapter bluetoothAdapter;
    private String remoteDeviceMac;
    private String binFilePaths;
    private SelfDialogs uploadFailDialog;
    private Dialog leadFaultDialog;
    private Dialog networkErrorDialog;
    private Dialog collectDoneDialog;
    private Dialog uploadingDialog;
    private TitleContentYesNoDialog quitConfirmDialog;
    private SelfDialogs retryDialog;
    private SelfDialogs timeoutDialog;
    private HolterUserInfoDialog holterUserInfoDialog;
    private int pulseCount;
    private PropertyValuesHolder scaleXHolder;
    private PropertyValuesHolder scaleYHolder;
    private ObjectAnimator pulseAnimator;
    private VoiceTools voiceTools;
    CollectIndicator collectIndicator;
    private TextView titleText;
    private TextView deviceBondStatusText;
    private TextView fileSourceView;
    private TextView factoryModeNoticeView;
    private TextView bottomBoundaryView;
    private ImageView backImage;
    private ImageView bluetoothIconView;
    private ImageView batteryIconView;
    private ImageView signalIconView;
    private ImageView heartImage;
    private TextView binFileCountView;
    private TextView progressText;
    private TextView heartRateUnitText;
    private MyProgress progressBar;
    private GifView gifView;
    private LinearLayout buttonLayout;
    private Button startButton;
    private Button cancelButton;
    private ImageView deviceImage;
    private TextView serialNumberText;
    private TextView restingModeView;
    private TextView holterModeView;
    private List<String> dataList = new ArrayList<>();
    private int tabIndex = 0;
    private int pageIndex = 0;
    private int heartRateCount = 0;
    private boolean canBack = true;
    private int uploadedCount = 0;
    private ArrayList<ECGData> ecgDataList = new ArrayList<>();
    private boolean isStopped = false;
    /**
     * The string "Infinity" means no upload limit. loadIntentData replaces any empty or
     * non-positive value with it.
     */
    private String maxUploadNum = "Infinity";
    /**
     * Runs on the main thread: 309 and 310 show and cancel the loading dialog, 311 carries the
     * formatted elapsed time from ClockRefreshThread, and 308 is ignored.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 308:
                    break;

                case 309:
                    loadingDialog.show();
                    break;

                case 310:
                    loadingDialog.cancel();
                    break;

                case 311:
                    // A 311 message that arrives before the views exist, or after the refresh
                    // thread is cleared, is dropped.
                    if (bottomLabel == null) {
                        break;
                    }

                    if (refreshThread == null) {
                        break;
                    }

                    // Messages from an earlier refresh thread can still be queued after a new one
                    // is started; only the thread whose hash matches refreshThreadHash may update
                    // the label.
                    if (refreshThreadHash != refreshThread.hashCode()) {
                        break;
                    }

                    String refreshedTime = (String) msg.obj;
                    bottomLabel.setText("监测时长：" + refreshedTime);
                    break;

                default:
                    break;
            }
        }
    };
    private String deviceSnList = "";
    private String collectMode = "0";
    private int handlerTag = 1;
    private boolean canPlayVoice = true;
    private boolean canShowDialog = true;
    private boolean isFirstRecord = true;
    /**
     * Message 301 carries a collect update: arg1 is kept in messageArg and the Bundle is passed to
     * handleCollectMessage. Message 302 signals a collect timeout.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 301) {
                hideWaitDialog();
                messageArg = msg.arg1;
                Bundle data = msg.getData();
                handleCollectMessage(data);
                Log.i("blb", "receive message");
            } else if (msg.what == 302) {
                handleCollectTimeout();
            }
        }
    };
    private int errorCount = 0;
    private String collectState = "0";
    private long lastClickTime = 0L;
    private boolean holterStarted = false;
    private boolean isConnected = false;
    private int collectSeconds = 15;
    private boolean isTimerRunning = false;
    private int abnormalCount = 0;
    private int otherCount = 0;
    private int normalCount = 0;
    private int lostCount = 0;
    private int errorCharCount = 0;
    private int missCount = 0;
    private int bluetoothStep = 6;
    private boolean completionVoicePending = true;

    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;

                    // Only the switch to off is acted on. The status dialog is dismissed first so
                    // it doesn't stay open under the "Bluetooth closed" dialog.
                    case BluetoothAdapter.STATE_OFF:
                        if (bluetoothStateDialog != null && bluetoothStateDialog.isShowing()) {
                            bluetoothStateDialog.dismiss();
                        }
                        bluetoothClosedDialog.show();
                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;

                    case BluetoothAdapter.STATE_ON:
                        break;
                }
            }
        }
    };
    String deviceId = "";
    String deviceSerial = "";
    private boolean fetchStaticData = false;
    /**
     * Messages 1 and 2 both drop the current device link and restart the search. Any other value
     * is logged and ignored.
     */
    private Handler reconnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("-------handler1", "-----------" + msg.what);
            Log.e("-------handlerTag", "-----------" + handlerTag);
            int what = msg.what;
            if (what != 1) {
                if (what == 2) {
                    if (AppBluetoothMsg.g_receiveDataFromDevice != null) {
                        AppBluetoothMsg.g_receiveDataFromDevice.disconnectDevice();
                    }
                    if (monitorData != null) {
                        monitorData.cancelCurrentCollectAction();
                        monitorData.startSearch();
                    }
                }
            } else {
                if (AppBluetoothMsg.g_receiveDataFromDevice != null) {
                    AppBluetoothMsg.g_receiveDataFromDevice.disconnectDevice();
                }
                if (monitorData != null) {
                    monitorData.cancelCurrentCollectAction();
                    monitorData.startSearch();
                }
            }
        }
    };
    /**
     * Message 123 closes the activity. Sending it delayed lets the close happen after other work
     * has finished.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 123) {
                finish();
            }
        }
    };
    private Intent resultIntent = new Intent();
    private TimerTask refreshTask = null;
    private Timer refreshTimer = null;
    private boolean showBluetoothTip = true;
    private boolean showNetworkTip = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashHandler.getInstance().init(this);

        Log.i("blb", "-------get package name:" + getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        int collectingActivityId = getResources().getIdentifier("digest_activity_new_main", "layout", getPackageName());
        setContentView(collectingActivityId);

        // The appId checks run in order from empty, to format, to validity, then the secret from
        // empty to validity; only the first failing check sets the result.
        if(TextUtils.isEmpty(ECGGlobalSettings.getAppId())){
            this.finishWithResult(resultIntent, ValidationMessages.APP_ID_ERROR_CODE, ValidationMessages.APP_ID_EMPTY_MESSAGE);
        }else if (!CollectTools.isAppIdFormatValid(ECGGlobalSettings.getAppId())){
            this.finishWithResult(resultIntent, ValidationMessages.APP_ID_ERROR_CODE, ValidationMessages.APP_ID_FORMAT_MESSAGE);
        }else if(!CollectTools.isAppIdValid(ECGGlobalSettings.getAppId())){
            this.finishWithResult(resultIntent, ValidationMessages.APP_ID_ERROR_CODE, ValidationMessages.APP_ID_INVALID_MESSAGE);
        }else if(TextUtils.isEmpty(ECGGlobalSettings.getAppSecret())){
            this.finishWithResult(resultIntent, ValidationMessages.APP_SECRET_ERROR_CODE, ValidationMessages.APP_SECRET_EMPTY_MESSAGE);
        }else  if(!CollectTools.isAppSecretValid(ECGGlobalSettings.getAppSecret())){
            this.finishWithResult(resultIntent, ValidationMessages.APP_SECRET_ERROR_CODE, ValidationMessages.APP_SECRET_INVALID_MESSAGE);
        }

        uploadCrashLog();

        // When the appId is one of these four and the host package is one of these four,
        // permissions are checked at once, without the observer mode or network checks below.
        if((ECGGlobalSettings.getAppId().equalsIgnoreCase("62895812876415738344") ||
                ECGGlobalSettings.getAppId().equalsIgnoreCase("axdVyfoslzB") ||
                ECGGlobalSettings.getAppId().equalsIgnoreCase("40607193089111136020") ||
                ECGGlobalSettings.getAppId().equalsIgnoreCase("73947139917294692155")) &&
                (getPackageName().equals("com.cardiocloud.knxandinstitution") ||
                        getPackageName().equals("com.cardiocloud.knxmember") ||
                        getPackageName().equals("com.symetia.heartrate.lib5.demo")||
                        getPackageName().equals("com.cardiocloud.knxecg"))){
            checkPermissions();
        }else if(ECGGlobalSettings.getObserverMode().equals("2")){
            checkPermissions();
        }else if(ECGGlobalSettings.getObserverMode().equals("0")){
            if(AndroidUtils.judgeNetWorkStatus(this)){
                checkPermissions();
            }else {
                Toast.makeText(this, "网络异常，请重试!", Toast.LENGTH_SHORT).show();
                finish();
            }
        }else {
            Toast.makeText(this, "observerMode传入错误", Toast.LENGTH_SHORT).show();
            finish();
        }

        initListeners();
        initAnimations();
        registerReceivers();
    }

    /**
     * Sends the crash report left by an earlier run, if crash.txt exists and has content.
     */
    private void uploadCrashLog() {
        File file = new File(crashDirectory + File.separator + "crash.txt");
        if (file.exists()){
            HashMap<String, String> map = readCrashReport();
            if (map != null) {
                OkHttpUtil.getInstance().post(ServerAddress.crashUploadUrl(), map,
                        new OkHttpUtil.NetCall() {

                            @Override
                            public void success(Call call, Response response) {
                                String s = "";
                                try {
                                    s = response.body().string();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }

                                LogUtils.v(s);

                                // The crash file is removed only in the success callback; on
                                // failure it stays and is sent again on the next launch.
                                File file = new File(crashDirectory + File.separator + "crash.txt");
                                if (file.exists()){
                                    file.delete();
                                }
                            }

                            @Override
                            public void failed(Call call, IOException e) {
                                LogUtils.v("e--->" + e.toString());
                            }
                        });
            }
        }
    }

    /**
     * Joins every line of crash.txt with no separator and parses the result as one JSON object.
     * Returns null when the file is empty or can't be read. Each of the eight fields defaults to
     * "", so the request always carries all eight keys; if parsing yields null, the returned map
     * is empty.
     */
    private HashMap<String, String> readCrashReport(){
        StringBuffer line = new StringBuffer();
        try {
            FileReader fr = new FileReader(crashDirectory + File.separator + "crash.txt");
            BufferedReader br = new BufferedReader(fr);
            String real = br.readLine();

            while (real != null) {
                System.out.println(real);
                line.append(real);
                real = br.readLine();
            }
            br.close();
            fr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.e("line--->" + line.toString());

        if(!TextUtils.isEmpty(line.toString())){
            HashMap<String, String> reqParams = new HashMap<>();
            Gson gson = new GsonBuilder().create();
            UploadErrorReqBean uploadErrorReqBean = gson.fromJson(line.toString(), UploadErrorReqBean.class);
            if (uploadErrorReqBean != null){
                if (!TextUtils.isEmpty(uploadErrorReqBean.getContent())) {
                    reqParams.put("content", uploadErrorReqBean.getContent());
                }else {
                    reqParams.put("content", "");
                }
                if (!TextUtils.isEmpty(uploadErrorReqBean.getFeedback_type())){
                    reqParams.put("feedback_type", uploadErrorReqBean.getFeedback_type());
                }else {
                    reqParams.put("feedback_type", "");
                }
                if (!TextUtils.isEmpty(uploadErrorReqBean.getApp_type())){
                    reqParams.put("app_type", uploadErrorReqBean.getApp_type());
                }else {
                    reqParams.put("app_type", "");
                }
                if (!TextUtils.isEmpty(uploadErrorReqBean.getApp_version())){
                    reqParams.put("app_version", uploadErrorReqBean.getApp_version());
                }else {
                    reqParams.put("app_version", "");
                }
                if (!TextUtils.isEmpty(uploadErrorReqBean.getTerminal_os())){
                    reqParams.put("terminal_os", uploadErrorReqBean.getTerminal_os());
                }else {
                    reqParams.put("terminal_os", "");
                }
                if (!TextUtils.isEmpty(uploadErrorReqBean.getTerminal_brand())){
                    reqParams.put("terminal_brand", uploadErrorReqBean.getTerminal_brand());
                }else {
                    reqParams.put("terminal_brand", "");
                }
                if (!TextUtils.isEmpty(uploadErrorReqBean.getTerminal_model())){
                    reqParams.put("terminal_model", uploadErrorReqBean.getTerminal_model());
                }else {
                    reqParams.put("terminal_model", "");
                }
                if (!TextUtils.isEmpty(uploadErrorReqBean.getNetwork_type())){
                    reqParams.put("network_type", uploadErrorReqBean.getNetwork_type());
                }else {
                    reqParams.put("network_type", "");
                }
            }
            return reqParams;
        }else {
            return null;
        }
    }

    /**
     * All four location and storage permissions must be granted before collecting starts; if any
     * is missing, all four are requested together under request code 1005. Below Android 6.0 they
     * are granted at install time, so collecting starts at once.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(EcgCollectingActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                startCollecting2();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                }, 1005);
            }
        } else {

            //这个说明手机版本<6.0，不需要动态获取权限
            startCollecting2();
        }
    }


    /**
     * Checks the mode and reads the intent before any Bluetooth work. An invalid mode ends the
     * activity with COLLECT_MODE_ERROR_CODE and returns before views are set up.
     */
    private void startCollecting2() {

        isConnected = false;

        collectMode = getIntent().getStringExtra("ecg_mode");
        // A missing or empty "ecg_mode" extra falls back to mode "0".
        if (TextUtils.isEmpty(collectMode)) {
            collectMode = "0";
        }

        if (!collectMode.equals("0") && !collectMode.equals("1") && !collectMode.equals("2") && !collectMode.equals("3") && !collectMode.equals("4")) {
            Toast.makeText(this, "请传入正确的采集模式", Toast.LENGTH_SHORT).show();

            finishWithResult(new Intent(), ValidationMessages.COLLECT_MODE_ERROR_CODE, ValidationMessages.COLLECT_MODE_ERROR_MESSAGE);
            return;
        }

        // 模式3、4只允许指定的appId使用
        if ((collectMode.equals("3") || collectMode.equals("4")) &&
                !(ECGGlobalSettings.getAppId().equalsIgnoreCase("62895812876415738344") ||
                        ECGGlobalSettings.getAppId().equalsIgnoreCase("axdVyfoslzB") ||
                        ECGGlobalSettings.getAppId().equalsIgnoreCase("40607193089111136020") ||
                        ECGGlobalSettings.getAppId().equalsIgnoreCase("73947139917294692155"))) {

            finishWithResult(new Intent(), ValidationMessages.COLLECT_MODE_ERROR_CODE, ValidationMessages.COLLECT_MODE_ERROR_MESSAGE);
            return;
        }

        // Modes "0" and "1" share collect state "0"; every other mode uses its own value as the
        // state.
        collectState = collectMode;
        if (collectState.equals("1")) {
            collectState = "0";
        }


        initViews();

        loadIntentData();

        initVoice();

        if (snList != null && snList.size() > 0) {
            String sn = snList.get(0);
            // Inserts a space after every four characters, e.g. "ABCDEFGHIJ" becomes "ABCD EFGH
            // IJ"; a length that is a multiple of four leaves a trailing space ("ABCDEFGH" gives
            // "ABCD EFGH "). Only the first serial number is shown.
            String snText = sn.replaceAll("(.{4})", "$1 ");
            serialNumberText.setText("序列号：" + snText);
        } else {
            serialNumberText.setVisibility(View.GONE);
        }

        // With Bluetooth already on, this goes straight to the server check. Otherwise the system
        // enable prompt is shown, and onActivityResult continues the flow under
        // bluetoothRequestCode.
        if (isBluetoothEnabled()) {
            checkServerPermission(new ServerResponseResult() {
                @Override
                public boolean responseResult(boolean isSuccess, String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    return true;
                }
            });
        } else {
            Intent btintent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(btintent, bluetoothRequestCode);
        }
    }

    private void initVoice() {
        voiceTools = new VoiceTools(this);
        voiceTools.initSpeech();

        if (collectMode.equals("3")) {
            // Mode 3 runs one more Bluetooth step than the other modes.
            bluetoothStep = 7;
        } else {
            bluetoothStep = 6;
        }
        completionVoicePending = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == bluetoothRequestCode) {
            Log.i("blb", "click result code:" + resultCode);
            switch (resultCode) {
                // 点击确认按钮
                case RESULT_OK:
                    Log.i("blb", "click ok bt:" + BluetoothAdapter.getDefaultAdapter().isEnabled());

                    checkServerPermission(new ServerResponseResult() {
                        @Override
                        public boolean responseResult(boolean isSuccess, String message) {
                            Log.i("blb", "response1:");
                            return true;
                        }
                    });

                    break;
                // 点击取消按钮或点击back键盘返回
                case RESULT_CANCELED:
                    Log.i("blb", "click cancel bt");
                    // 关闭该界面
                    Toast.makeText(this, "权限被拒绝，请您在设置中手动打开", Toast.LENGTH_SHORT).show();
                    this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.v("onDestroy",
                "onDestroy()" + (monitorData != null) +
                        (AppBluetoothMsg.g_receiveDataFromDevice != null)
        );


        // 结束提拉模式
        if (monitorData != null) {
            monitorData.endTulageMode();

            monitorData.destroyAction();
        }

        if (AppBluetoothMsg.g_receiveDataFromDevice != null) {
            AppBluetoothMsg.g_receiveDataFromDevice.disconnectDevice();

            AppBluetoothMsg.g_receiveDataFromDevice.destroy();
        }

        // Drops a pending 302 timeout, so handleCollectTimeout can't run after the activity is
        // gone.
        if (dataHandler.hasMessages(302)) {
            dataHandler.removeMessages(302);
        }


        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.end();
        }

        // unregisterReceiver throws if the receiver was never registered, for example when the
        // activity finished early in onCreate.
        try {
            unregisterReceiver(bluetoothStateReceiver);
        } catch (Exception e) {
            Log.i("blb", "unregister receiver error");
        }

        // 关闭语音服务
        if (voiceTools != null) {
            voiceTools.shutdown();
        }

        // The refresh timer and its task are cancelled only when both exist and bluetoothStep is
        // positive.
        if (refreshTimer != null) {
            if (refreshTask != null) {
                if (bluetoothStep > 0) {
                    refreshTask.cancel();
                    refreshTimer.cancel();
                    refreshTimer = null;
                    refreshTask = null;
                }
            }
        }

        if (bluetoothStateDialog != null) {
            bluetoothStateDialog.dismiss();
        }

    }

    private void loadIntentData() {

        Intent intent = getIntent();

        allowedMacs = intent.getStringArrayListExtra("device_mac_list");
        snList = intent.getStringArrayListExtra("device_sn_list");
        userInfo = (EcgUserInfo) intent.getParcelableExtra("ecg_user_info");
        holterUser = (HolterUserInfo) intent.getSerializableExtra("ecg_holter_user_info");
        maxUploadNum = intent.getStringExtra("max_upload_num");


        // Defaults to 15 when the caller passes no collect time.
        collectSeconds = intent.getIntExtra("collecttotaltime", 15);

        LogUtils.e("collecttotaltime-->" + collectSeconds);

        if (snList != null && snList.size() > 0) {
            for (int i = 0; i < snList.size(); i++) {
                deviceSnList += snList.get(i) + ",";
            }
            // Drops the trailing comma from the join, so ["A", "B"] becomes "A,B". An empty or
            // null list leaves the string "".
            deviceSnList = deviceSnList.substring(0, deviceSnList.length() - 1);
        }

        Log.v("device_sn_list_str-", deviceSnList);



        // An empty or non-positive limit turns into the sentinel "Infinity", which this class
        // treats as no upload limit.
        if (TextUtils.isEmpty(maxUploadNum) || Integer.parseInt(maxUploadNum) <= 0) {
            maxUploadNum = "Infinity";
        }

        Log.v("tag--max_upload_num", maxUploadNum);

        // Without Holter user info from the caller, a placeholder is used, with empty name and
        // birthday and sex "1", so holterUser is never null after this.
        if (holterUser == null) {
            holterUser = new HolterUserInfo();

            holterUser.setUserName("");
            holterUser.setSex("1");
            holterUser.setBirthday("");
        }


    }

    /**
     * Only the framework calls this overload, for activities that persist across reboots. It adds
     * nothing to the base call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
