/*
 * Runs one ECG collection session on Android. It checks the app credentials and permissions, asks
 * the server whether collecting is allowed, then lets InteractMonitorData search for and connect
 * to an allowed Bluetooth recorder. Callbacks from that monitor (saved files, seconds left, heart
 * rate, battery and lead state, connection changes) drive panel switches and two state machines,
 * collectState for the progress-bar button and fileSourceType for the collect icon. Three Handlers
 * and a Timer carry background results onto the UI thread. Most saved records pile up in
 * ecgDataList until a finish path returns, forwards or serialises them, and device state is shared
 * through statics in AppBluetoothMsg, which onDestroy releases.
 */
package com.symetia.ecg.axd.lib.collect.userInterface;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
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
import com.symetia.ecg.axd.lib.collect.EcgDataSeriaManager.EcgDataSeriaManager;
import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.collect.bean.EcgNoOfEcgDataBean;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.bean.HolterUserInfo;
import com.symetia.ecg.axd.lib.collect.bean.PersonInfoFor24Hours;
import com.symetia.ecg.axd.lib.collect.bean.UploadErrorReqBean;
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.collect.btTools.InteractMonitorData;
import com.symetia.ecg.axd.lib.collect.btTools.ReceiveDataFromDevice;
import com.symetia.ecg.axd.lib.collect.btTools.VoiceTools;
import com.symetia.ecg.axd.lib.collect.controls.CollectIndicator;
import com.symetia.ecg.axd.lib.collect.controls.CommonDialog;
import com.symetia.ecg.axd.lib.collect.controls.GifView;
import com.symetia.ecg.axd.lib.collect.controls.HolterUserInfoDialog;
import com.symetia.ecg.axd.lib.collect.controls.LoadingDialog;
import com.symetia.ecg.axd.lib.collect.controls.MyProgress;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs.onNoOnclickListener;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs.onYesOnclickListener;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs;
import com.symetia.ecg.axd.lib.collect.controls.TitleContentYesNoDialog;
import com.symetia.ecg.axd.lib.collect.httputils.OkHttpUtil;
import com.symetia.ecg.axd.lib.collect.otherTools.CollectTools;
import com.symetia.ecg.axd.lib.collect.otherTools.DeviceInfo;
import com.symetia.ecg.axd.lib.collect.otherTools.ServerResponseResult;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.settings.ServerAddress;
import com.symetia.ecg.axd.lib.settings.ValidationMessages;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.symetia.ecg.axd.lib.upload.otherTools.UploadEcgResult;
import com.symetia.ecg.axd.lib.upload.tools.UploadEcgTools;
import com.symetia.ecg.axd.lib.upload.userInterface.EcgUploadActivity;
import com.symetia.ecg.axd.lib.upload.userInterface.NormalModeUploadActivity;
import com.symetia.ecg.axd.lib.utils.AndroidUtils;
import com.symetia.ecg.axd.lib.utils.CrashHandler;
import com.symetia.ecg.axd.lib.utils.LoactionUtils;
import com.symetia.ecg.axd.lib.utils.LogUtils;
import com.symetia.ecg.axd.lib.utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for ECG collection. It switches panel visibility per state and keeps collected records in
 * ecgDataList. On exit it returns the records to the caller, sends them to EcgUploadActivity or
 * serialises them.
 * 采集后台，采集流程的控制逻辑
 * Drives one ECG collection session: countdown, collecting, finished and stopped screens, device
 * checks, and upload with location. Outcomes are returned through setResult and broadcasts.
 */
public class EcgCollectingActivity extends Activity {

    /**
     * Background ticker for the monitoring-time label. Every second it works out the time since
     * activity.startTime, formats it as HH:mm:ss and posts it to timerHandler as message 311, so
     * the label is only touched on the handler's thread. The loop has no exit condition of its
     * own: interrupting the thread makes sleep throw InterruptedException, which ends run. The
     * activity field must be set before start, since each tick reads startTime and timerHandler
     * through it.
     */
    class ClockRefreshThread extends Thread {
        EcgCollectingActivity activity;

        @Override
        public void run() {
            super.run();
            try {
                while (true) {
                    // Sleeping before the first measurement means the first label update arrives
                    // one second after the thread starts, not at once.
                    Thread.sleep(1000);

                    long diff = System.currentTimeMillis() - activity.startTime;

                    // fixed offset added before formatting the elapsed time as a clock value
                    diff += 16 * 3600 * 1000L;

                    String refreshedTime = DateFormat.format("HH:mm:ss", diff).toString();

                    // obtainMessage reuses a pooled Message; what 311 is the only code
                    // timerHandler uses for clock text, and obj carries the already formatted
                    // string.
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

    /**
     * Request code for the system Bluetooth-enable screen started in prepareCollecting;
     * onActivityResult only reacts to results carrying this code.
     */
    private static int bluetoothRequestCode = 1023;
    /**
     * Folder on external storage where crash.txt is looked for. uploadCrashLog and readCrashReport
     * both build the same path from it, so they must agree on the file name.
     */
    private static final String crashDirectory = Environment.getExternalStorageDirectory().getPath() + File.separator + "crash";
    /**
     * 监听类
     */
    private InteractMonitorData monitorData; //相互通信
    /**
     * Shown by showStartDialog with the text "心电设备异常，请重新连接！"; its only button closes the screen.
     */
    private SelfDialogs cancelDialog;
    private SelfDialogs powerLowDialog;
    private SelfDialogs uploadRetryDialog;
    private SelfDialogs bluetoothClosedDialog;
    /**
     * Prompt shown when discovery ends without finding the device (discoveryFinish with result 1).
     * It is dismissed when a device connects and when the phone's Bluetooth turns off, and
     * disconnectedRemoteDevice only reports a disconnect while it is not showing.
     */
    private CommonDialog bluetoothStateDialog;
    private SelfDialogs holterStartDialog;
    private String collectResultTime;
    private String ecgResultKey;
    private String orderId;
    private TextView versionText;// 型号与版本信息
    private TextView tutelageModeView;
    private TextView bottomLabel;
    private TextView heartRateText;// 心率
    private TextView statusText;
    private ViewGroup startLayout;
    private ViewGroup collectLayout;
    private ViewGroup resultLayout;
    private ViewGroup catchExceptionGroup; //异常
    /**
     * The clock thread whose ticks timerHandler accepts; paired with refreshThreadHash below.
     */
    private ClockRefreshThread refreshThread;
    private TextView monitorModeView;
    private TextView collectedCountText;
    private TextView countdownText;// 采集倒计时
    private ViewGroup abnormalResultLayout;
    private ViewGroup hintLayout;  // hint显示窗口
    private ViewGroup collectDataGroup;  // 已采集数据列表显示栏
    private ViewGroup userInfoLayout;
    private Button collectEcgActionButton;
    private TextView countDownTimerView; // 3,2,1倒计时
    private TextView countTimerEcgView;// 计时文本
    private TextView automaticRemainingTimeView;
    private TextView remainingText;
    private ViewGroup uploadLayout;
    private ViewGroup abnormalListLayout;
    private TextView abnormalEmptyText;
    private TextView abnormalCountText;
    private Button abnormalUploadButton;
    private TextView exceptionFileCountView; //异常文件计数
    private ViewGroup exceptionFileLayout;
    private TextView normalCountText;
    private TextView notifyMsgText;
    private TextView userNameText;
    private TitleContentYesNoDialog confirmDialog;
    private boolean isFirstVisitEcgCalibration;
    /**
     * Patient data from the "ecg_user_info" extra. validateUserInfo checks its fields, the upload
     * paths pass it on, and when it is null finishAndUpload returns the records to the caller
     * instead of opening the upload screen.
     */
    private EcgUserInfo userInfo;
    private int messageArg;
    private ImageView spaceView;
    private ViewGroup topBarLayout;
    private TextView elapsedTimeHint;
    private long startTime; // 计时起点
    private Dialog loadingDialog;
    private SelfDialogs holterUnsupportedDialog;
    private SelfDialogs exitConfirmDialog;
    /**
     * timerHandler drops any 311 tick unless refreshThread.hashCode() equals this value, so ticks
     * still queued from a replaced clock thread cannot overwrite the label.
     */
    private int refreshThreadHash;
    /**
     * Set to true only when the user picks preview mode in internetFailedDialog.
     */
    private boolean isCollecting = false;
    private SelfDialogs disconnectDialog;
    private SelfDialogs deviceMismatchDialog;
    private SelfDialogs batteryWarningDialog;
    private Dialog waitDialog;
    /**
     * Holter user from the "ecg_holter_user_info" extra. When none is given, loadIntentData fills
     * in an empty name, sex "1" and an empty birthday, so the holter start button never meets a
     * null user.
     */
    private HolterUserInfo holterUser;
    private ArrayList<String> allowedMacs;//当前允许的设备
    /**
     * Serial numbers from the "device_sn_list" extra. The first one is shown on screen, and all of
     * them are joined into deviceSnList for the server check and the upload screen.
     */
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
    private SelfDialogs collectDoneDialog;
    private Dialog uploadingDialog;
    private TitleContentYesNoDialog quitConfirmDialog;
    private SelfDialogs retryDialog;
    private SelfDialogs timeoutDialog;
    private HolterUserInfoDialog holterUserInfoDialog;
    private int pulseCount;
    private PropertyValuesHolder scaleXHolder;
    private PropertyValuesHolder scaleYHolder;
    private ObjectAnimator pulseAnimator;
    /**
     * 语音助手
     */
    private VoiceTools voiceTools; // 语音播报
    CollectIndicator collectIndicator;
    private TextView titleText;
    private TextView deviceBondStatusText;
    private TextView fileSourceView;
    private TextView factoryModeNoticeView; //出厂模式提示信息
    private TextView bottomBoundaryView;
    private ImageView backImage;
    private ImageView bluetoothIconView;
    private ImageView batteryIconView;
    private ImageView signalIconView;
    private ImageView heartImage;
    private TextView binFileCountView;
    private TextView progressText;
    private TextView heartRateUnitText;
    private MyProgress progressBar;// 心电采集进度条
    private GifView gifView; // gif动画
    private LinearLayout buttonLayout;
    private Button startButton;// 开始采集按钮
    private Button cancelButton;
    private ImageView deviceImage;
    private TextView serialNumberText;
    private TextView restingModeView;
    private TextView holterModeView;
    /**
     * List handed to the InteractMonitorData constructor in initMonitor.
     */
    private List<String> dataList = new ArrayList<>();
    private int tabIndex = 0;
    private int pageIndex = 0;
    private int heartRateCount = 0;
    private boolean canBack = true; // 连接断开后是否允许直接返回
    private int uploadedCount = 0;
    /**
     * Every finish path copies this list into a new one and then clears it, so the counts on
     * screen drop back to zero as the screen closes.
     */
    private ArrayList<ECGData> ecgDataList = new ArrayList<>(); // 采集到的心电数据
    private boolean isStopped = false;
    /**
     * The string "Infinity" means no upload limit. loadIntentData replaces any empty or
     * non-positive value with it.
     * This is sent to EcgUploadActivity as a string and stays "Infinity" unless reassigned.
     */
    private String maxUploadNum = "Infinity";
    /**
     * Handler for UI-side timer work, created on the main thread with the activity. Message 309
     * shows the loading dialog and 310 cancels it; 308 and unknown codes do nothing. For 311 the
     * label text is replaced only when the label exists, a clock thread exists and the tick came
     * from the thread recorded in refreshThreadHash.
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
                    if (bottomLabel == null) {
                        break;
                    }

                    if (refreshThread == null) {
                        break;
                    }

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
    /**
     * Serial numbers joined with commas, for example "A1,B2". requestServerCount sends it as
     * sn_belt only when it is non-empty, and finishAndUpload passes it to EcgUploadActivity; it
     * stays "" when no serials are given.
     */
    private String deviceSnList = "";
    /**
     * One of "0" to "4" once prepareCollecting has validated the "ecg_mode" extra. It picks the
     * start screen in startCollecting, the exit behaviour in confirmExit, and the branch taken
     * when a file is saved.
     */
    private String collectMode = "0";  //采集模式
    /**
     * Set to 1 before each retry from bluetoothStateDialog; reconnectHandler logs it and nothing
     * else reads it.
     */
    private int handlerTag = 1;
    private boolean canPlayVoice = true;
    private boolean canShowDialog = true;
    private boolean isFirstRecord = true;
    /**
     * Receives the outcome of the "may collect" check on the main thread, because the no-argument
     * Handler binds to the Looper of the thread that creates it. Message 301 carries a Bundle with
     * ret_code and err_msg and arg1 1 for success or 0 for failure; 302 means no answer.
     * requestServerCount posts 301 from OkHttp's worker thread.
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
    /**
     * Starts at "0", the ready state of the progress-bar state machine.
     * confirmExit treats "2" and "22" as blocking exit, and showCollectedState sets "2".
     * "00" makes the next saved file end the session.
     * Observed values are "0" and "2". They select the screens in refreshStartState and
     * resetCollectUi.
     */
    private String collectState = "0"; // 采集状态
    private long lastClickTime = 0L;
    /**
     * Set to true as soon as start24HourCollect sends the 24-hour command, then set from the
     * device's answer in sendHolterCmdResult. While it is true, a disconnect is reported as a
     * started holter rather than as a lost connection.
     */
    private boolean holterStarted = false;
    /**
     * Set to true by discoveryFinish for any result other than 1. confirmExit uses it to decide
     * whether leaving needs a confirmation or can go straight to a finish path.
     */
    private boolean isConnected = false;
    /**
     * Length of a resting collection in seconds, from the "collecttotaltime" extra with 15 as
     * default. It is passed to startDigestECGAction, scales the progress bar to collectSeconds *
     * 32 steps and fills the "0 / N 秒" counter.
     */
    private int collectSeconds = 15;
    /**
     * Set to true after a lead reading with no fault and to false after any reading with a fault.
     */
    private boolean leadsNormal = false;
    private int abnormalCount = 0;
    private int otherCount = 0;
    private int normalCount = 0;
    private int lostCount = 0;
    private int errorCharCount = 0;
    private int missCount = 0;
    /**
     * 0 or above interrupts speech and cancels the refresh timer on disconnect. -1 speaks only
     * when silent.
     * Countdown step. The screen shows one less than this value, and the value is also shown raw
     * in showCollectedUi.
     */
    private int countdownStep = 6;
    /**
     * Lets "心电采集完毕" be spoken at most once per collection. refreshExtraLeftTime clears it after
     * speaking, and initVoice and each progress-bar start set it again.
     */
    private boolean completionVoicePending = true;

    /**
     * Watches the phone's Bluetooth adapter. Only STATE_OFF acts: it closes the connection prompt
     * so the two dialogs do not stack, then opens bluetoothClosedDialog, whose button ends the
     * session according to the observer mode. The turning and on states are ignored here.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;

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
    String finishNoText = "";
    String deviceId = "", deviceSerial = "";
    private boolean fetchStaticData = false;
    /**
     * Reconnect handler. Messages 1 and 2 do the same thing: drop the shared device link if one
     * exists, cancel any running collection and start a new device search. Every other code is
     * only logged, together with handlerTag.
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
     * The finish paths below use postDelayed on this same handler instead.
     * Created on the main thread, so message 123 finishes the activity there.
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
    /**
     * One Intent shared by every finish path, so extras put by an earlier path are still present
     * when a later one sets the result.
     */
    private Intent resultIntent = new Intent();
    /**
     * Countdown task and timer built by startCountdown. Both are cancelled on the final tick, on a
     * disconnect or Bluetooth switching off while countdownStep is not negative, and in onDestroy
     * under the condition noted there.
     */
    private TimerTask refreshTask = null;
    private Timer refreshTimer = null;
    private boolean showBluetoothTip = true;
    private boolean showNetworkTip = true;

    private static int bufferMask = 1023;

    private ViewGroup container, bottomLayout;
    private ViewGroup automaticModeGroup, catchExceptionModeGroup;
    private TextView leadFallStatusView;
    private ViewGroup ecgCollectingGroup; //静息模式
    private ViewGroup ecgHolterGroup; //24小时模式
    private TextView digestPictureView;    // collect state icon
    private Button collectEndButton;

    private TitleContentYesNoDialog internetFailedDialog;
    private SelfDialogs connectDialog, connectFailDialog;
    private ViewGroup bottomSwitchModeGroup, bottomNotifyMsgGroup;

    private ImageView modeSwitchIcon, backIcon;

    private TitleContentYesNoDialog batteryDialog;

    private HolterUserInfoDialog holterInfoDialog;

    private Dialog holterNoticeDialog;

    private String finishYesText;

    private TextView heartRateView; //心率

    private TextView collectDataNoticeView;  // 暂无心电数据显示提示栏

    private TextView bluetoothStatusText; //蓝牙状态

    private TextView batteryStatusText; //电池状态

    private ViewGroup collectDataNoticeGroup;
    private TextView collectingNoticeView;// 采集剩余时间提示

    private ImageView batteryIcon, bluetoothIcon,
            alarmIconView;

    private TextView deviceBondStatusView, ageText2;

    private List<String> itemList = new ArrayList<>();
    /**
     * Starts at 0, the idle resting state of the collect icon's state machine.
     * 0 for catchType 0, 3 for catchType 1; 6 and 8 turn on factory stop timing.
     */
    private int fileSourceType = 0;
    /**
     * Package index returned when a factory catch starts. totalPackageIndex subtracts it from each
     * new package index to show how long the catch has run.
     */
    private long factoryCatchId = 0L;
    /**
     * Progress steps in the current "00" collection. It is reset to 0 when the collection starts
     * and advanced by one on every refreshExtraLeftTime call while the state is "00".
     */
    private int collectCounter;

    private TextView batteryTextView;
    private SelfDialogs exitCollectDialog;
    private String allowEcgData;  //允许收集数据的标识

    private ImageView leadIcon;// 导联图标
    private TextView leadStatusText;// 导联状态
    private Button actionButton;
    private Dialog connectErrorDialog;
    private Dialog looseBeltDialog;
    private SelfDialogs connectDialog2;
    private SelfDialogs dynamicEcgDialog;
    private Dialog electrodeDialog, skinContactDialog;
    private boolean lowPowerToastShown = false;
    /**
     * Latest package index reported by the device, reset to 0 on every connect. At 5 or more the
     * start button is enabled, and any positive value keeps showStartDialog from opening.
     */
    private int lastPackageIndex;
    /**
     * Lets totalPackageIndex enable modeSwitchIcon only the first time the index reaches 5; after
     * that the flag stays true.
     */
    private boolean firstBatchReady = false;
    LoadingDialog holterStartingDialog;
    /**
     * 0 超低电量  1 低电量  2 中电量   3 高电量  4 满电量
     */
    private int batteryLevel;
    private boolean firstConnected = false;
    /** 导联异常计数 */
    private int looseBeltFaultCount = 0;
    /**
     * Readings with a fault only in entries 0 or 1. At 31, electrodeDialog opens.
     */
    private int electrodeFaultCount = 0;
    private int leadRecoveryCount = 0;
    /**
     * Readings with faults in both groups. At 31, skinContactDialog opens.
     */
    private int skinContactFaultCount = 0;
    /**
     * Readings without a two-group fault. At 31, an open skinContactDialog closes.
     */
    private int skinContactRecoveryCount = 0;
    /**
     * Lead readings counted while connectErrorDialog is not showing. A battery level of 0 or 1
     * opens that dialog only once this count is above 40.
     */
    private int leadReadingCount = 0;

    private TextView connectFailTV;
    private PropertyValuesHolder alphaValues,scaleValues;
    private TextView userInfoText;
    private ImageView statusIcon;

    private TextView subTitleText;
    private TextView timeText;
    private SelfDialogs dismissDialog;
    private String deviceName;
    private String ecgId; // 上传成功后服务器返回的ecg_id
    /**
     * The ECG that uploadWithLocation waits to send while its location request (1006) is open.
     */
    private ECGData pendingUploadEcg;

    /**
     * Validates the app id and secret in a fixed order and leaves with result 11201 at the first
     * failure. It then sends any saved crash report and decides whether to go on. A fixed list of
     * app id and package pairs, or observer mode "2", goes straight to the permission check; mode
     * "0" also needs a working network; any other mode, "1" included, ends the screen with a
     * toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashHandler.getInstance().init(this);

        Log.i("blb", "-------get package name:" + getPackageName());

        // Status bar colouring needs Android 5.0 or later, so older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        // The layout is looked up by name in the running package's resources instead of through R,
        // as most views in initViews are.
        int collectingActivityId = getResources().getIdentifier("digest_activity_new_main", "layout", getPackageName());
        setContentView(collectingActivityId);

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
        // A failed check has set the result and finished the screen: nothing below runs past it.
        if (isFinishing()) {
            return;
        }

        // A crash.txt left on the device is sent on the next launch that passes the credential
        // checks.
        uploadCrashLog();

        // This first branch needs both a matching app id (compared without case) and a matching
        // package name; either one alone falls through to the observer-mode checks.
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
     * Posts the saved crash report to the crash endpoint. The file is deleted only after the
     * server answers, so a failed post leaves it in place for the next launch. An existing but
     * empty file gives a null map from readCrashReport and nothing is sent.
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
                                // A failed body read leaves s empty; the file is still deleted
                                // because the request itself succeeded.
                                String s = "";
                                try {
                                    s = response.body().string();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }

                                LogUtils.v(s);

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
     * "", so the request always carries all eight keys; if parsing yields null or fails, the
     * returned map is empty.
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
            UploadErrorReqBean uploadErrorReqBean = null;
            try {
                uploadErrorReqBean = gson.fromJson(line.toString(), UploadErrorReqBean.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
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
     * On Android 6.0 and later, fine location, coarse location, external storage write and read
     * must all be granted already to go on. Otherwise all four are requested together under code
     * 1005 and onRequestPermissionsResult decides whether prepareCollecting runs.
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

                prepareCollecting();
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
            prepareCollecting();
        }
    }


    /**
     * Reads and checks the collection mode, builds the views, loads the intent extras and speech,
     * and finally starts the server check once Bluetooth is on. The Bluetooth step comes last
     * because everything it triggers (dataHandler, dialogs, monitor callbacks) uses the views and
     * dialogs initViews builds; a bad mode ends the screen before any of that happens.
     */
    private void prepareCollecting() {

        // Cleared here; discoveryFinish sets it again once a search ends with a device.
        isConnected = false;

        collectMode = getIntent().getStringExtra("ecg_mode");
        if (TextUtils.isEmpty(collectMode)) {
            collectMode = "0";
        }

        // Only the five strings "0" to "4" pass; any other value, such as "5" or "abc", ends the
        // screen with the collect-mode error.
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

        // collectState starts from the mode with "1" folded into "0": modes "0" and "1" both begin
        // in the resting "0" state, while "2", "3" and "4" keep their own value and select the
        // exception, holter and tutelage branches of the progress-bar click.
        collectState = collectMode;
        if (collectState.equals("1")) {
            collectState = "0";
        }


        // initViews must run before the serial number text below is set, since it binds
        // serialNumberText.
        initViews();

        loadIntentData();

        initVoice();

        // A space goes after every four characters of the first serial, so "ABCD1234EF" is shown
        // as "ABCD 1234 EF"; with no serials the line is hidden.
        if (snList != null && snList.size() > 0) {
            String sn = snList.get(0);
            String snText = sn.replaceAll("(.{4})", "$1 ");
            serialNumberText.setText("序列号：" + snText);
        } else {
            serialNumberText.setVisibility(View.GONE);
        }

        // With Bluetooth on, the server check starts now; otherwise the system enable screen opens
        // and onActivityResult starts the check after the user agrees. The callback given here
        // only posts an empty runnable and returns true; the real outcome of the check arrives
        // through dataHandler message 301.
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

    /**
     * Creates and starts the speech helper, sets the countdown start for the mode and re-arms the
     * completion phrase.
     */
    private void initVoice() {
        voiceTools = new VoiceTools(this);
        voiceTools.initSpeech();

        if (collectMode.equals("3")) {
            // Mode 3 counts down one step more than the other modes.
            countdownStep = 7;
        } else {
            countdownStep = 6;
        }
        completionVoicePending = true;
    }

    /**
     * Only the Bluetooth-enable request is handled. OK starts the server check, cancel or BACK
     * ends the screen with a toast, and any other result code is ignored.
     */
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

    /**
     * Releases what the session holds: ends tutelage mode and destroys the monitor, disconnects
     * and destroys the device link shared through AppBluetoothMsg, drops a pending timeout
     * message, stops the pulse animation, unregisters the Bluetooth receiver, shuts down speech
     * and closes the connection prompt. The statics in AppBluetoothMsg outlive this activity, so
     * the disconnect here is what frees the device.
     */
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

        // Removing a queued 302 keeps handleCollectTimeout from running finishWithResult after the
        // screen has gone.
        if (dataHandler.hasMessages(302)) {
            dataHandler.removeMessages(302);
        }


        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.end();
        }

        // unregisterReceiver throws when the receiver was never registered, which happens when the
        // screen ends before initViews runs (for example on a failed credential check); the catch
        // absorbs that.
        try {
            unregisterReceiver(bluetoothStateReceiver);
        } catch (Exception e) {
            Log.i("blb", "unregister receiver error");
        }

        // 关闭语音服务
        if (voiceTools != null) {
            voiceTools.shutdown();
        }

        // The refresh timer and its task are cancelled only when both exist and countdownStep is
        // positive.
        if (refreshTimer != null) {
            if (refreshTask != null) {
                if (countdownStep > 0) {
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

    /**
     * Copies the caller's extras into fields: allowed MACs, serials, user info, holter user,
     * upload limit and collection length. It then derives deviceSnList and normalises the limit
     * and the holter user. allowedMacs may stay null here; requestServerCount creates the list if
     * the server sends addresses.
     */
    private void loadIntentData() {

        Intent intent = getIntent();

        allowedMacs = intent.getStringArrayListExtra("device_mac_list");
        snList = intent.getStringArrayListExtra("device_sn_list");
        userInfo = (EcgUserInfo) intent.getParcelableExtra("ecg_user_info");
        holterUser = (HolterUserInfo) intent.getSerializableExtra("ecg_holter_user_info");
        maxUploadNum = intent.getStringExtra("max_upload_num");


        // This value sets the resting collection length, the progress bar maximum of
        // collectSeconds * 32 and the "0 / N 秒" counter text.
        collectSeconds = intent.getIntExtra("collecttotaltime", 15);

        LogUtils.e("collecttotaltime-->" + collectSeconds);

        // For ["A1", "B2"] the loop builds "A1,B2," and the substring drops the final comma,
        // giving "A1,B2".
        if (snList != null && snList.size() > 0) {
            for (int i = 0; i < snList.size(); i++) {
                deviceSnList += snList.get(i) + ",";
            }
            deviceSnList = deviceSnList.substring(0, deviceSnList.length() - 1);
        }

        Log.v("device_sn_list_str-", deviceSnList);



        // An empty, non-numeric (such as "Infinity" itself) or non-positive limit turns into the
        // sentinel "Infinity", which this class treats as no upload limit.
        if (TextUtils.isEmpty(maxUploadNum) || !TextUtils.isDigitsOnly(maxUploadNum) || Integer.parseInt(maxUploadNum) <= 0) {
            maxUploadNum = "Infinity";
        }

        Log.v("tag--max_upload_num", maxUploadNum);

        // The default user makes holterStartDialog's start button safe to press: the empty
        // birthday splits into a single part, so no birth fields are set.
        if (holterUser == null) {
            holterUser = new HolterUserInfo();

            holterUser.setUserName("");
            holterUser.setSex("1");
            holterUser.setBirthday("");
        }


    }

    /**
     * This overload is only called for activities that persist across reboots; it just defers to
     * the base class, and none of the setup of the one-argument onCreate happens here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * The click listeners are set in initViews, once the permissions are granted, so there is
     * nothing to set before them.
     */
    private void initListeners() {
    }

    /**
     * The heart-rate pulse is built when first needed, by startPulseAnimation.
     */
    private void initAnimations() {
    }

    /**
     * bluetoothStateReceiver is registered at the end of initViews; registering it here as well
     * would register it twice.
     */
    private void registerReceivers() {
    }

    /**
     * dataHandler calls this before handling a server check result, so a wait dialog never stays
     * over the next screen.
     */
    private void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Message 301 carries the answer of the "may collect" check (checkServerPermission). The
     * device driver and the three lead-fault dialogs it opens are built first; validateUserInfo
     * then either ends the screen with the refusal or starts the device search.
     */
    private void handleCollectMessage(Bundle data) {
        showLooseBeltDialog();
        showElectrodeDialog();
        showSkinContactDialog();
        initMonitor();
        validateUserInfo(data);
    }

    /**
     * Message 302: the "may collect" check gave no answer. This ends the screen as a failed
     * request does (11601).
     */
    private void handleCollectTimeout() {
        finishWithResult(new Intent(), "11601", "请求错误");
    }

    /**
     * Tutelage (监护) mode, fileSourceType 9: the same screen as showMonitorMode, whose notice
     * reads "监护模式".
     */
    private void showTutelageMode() {
        showMonitorMode();
    }

    /**
     * Binds every view by resource name, wires the click listeners for the collect, mode and exit
     * controls, and builds the dialogs the session reuses. It runs once per session from
     * prepareCollecting, after the permission checks, and ends by registering the Bluetooth state
     * receiver that onDestroy unregisters.
     */
    private void initViews() {
        // 心率
        heartRateView = (TextView) this.findViewById(getResources().getIdentifier(
                "heartRate", "id", getPackageName()));
        alarmIconView = (ImageView) this.findViewById(getResources().getIdentifier(
                "img_hrartRate", "id", getPackageName()));
        // 蓝牙状态
        bluetoothStatusText = (TextView) this.findViewById(getResources().getIdentifier(
                "bluetoothStatus", "id", getPackageName()));
        // 导联状态
        leadStatusText = (TextView) this.findViewById(getResources().getIdentifier(
                "leadFallStatus", "id", getPackageName()));
        // 电池状态
        batteryStatusText = (TextView) this.findViewById(getResources().getIdentifier(
                "powerStatus", "id", getPackageName()));
        // 采集图标
        digestPictureView = (TextView) this.findViewById(getResources().getIdentifier(
                "wr_digestPicture", "id", getPackageName()));
        backIcon = (ImageView)this.findViewById(getResources().getIdentifier(
                "wr_exit", "id", getPackageName()));
        deviceBondStatusView = (TextView) this.findViewById(getResources().getIdentifier(
                "tv_device_bond_status", "id", getPackageName()));
        serialNumberText = (TextView) this.findViewById(getResources().getIdentifier(
                "tv_device_serial_num", "id", getPackageName()));
        versionText = (TextView) this.findViewById(getResources().getIdentifier(
                "tv_sdk_version", "id", getPackageName()));
        bluetoothIcon = (ImageView) this.findViewById(getResources().getIdentifier(
                "img_bluetoothStatus", "id", getPackageName()));
        leadIcon = (ImageView) this.findViewById(getResources().getIdentifier(
                "img_mLeadFallStatus", "id", getPackageName()));
        batteryIcon = (ImageView) this.findViewById(getResources().getIdentifier(
                "img_mPowerStatus", "id", getPackageName()));
        heartRateText = (TextView) this.findViewById(getResources().getIdentifier(
                "heartRate", "id", getPackageName()));
        exceptionFileCountView = (TextView) this.findViewById(getResources().getIdentifier(
                "wr_exceptionFileCount", "id", getPackageName()));
        bottomLabel = (TextView) this.findViewById(getResources().getIdentifier(
                "wr_monitor_time", "id", getPackageName()));
        automaticRemainingTimeView = (TextView) this.findViewById(getResources().getIdentifier(
                "wr_automaticRemainingTime", "id", getPackageName()));
        binFileCountView = (TextView) this.findViewById(getResources().getIdentifier(
                "wr_bin_file_count", "id", getPackageName()));
        statusText = (TextView) this.findViewById(getResources().getIdentifier(
                "wr_switchDigestMode", "id", getPackageName()));

        container = (ViewGroup) this.findViewById(getResources().getIdentifier(
                "wr_switchDigestModeVG", "id", getPackageName()));
        automaticModeGroup = (ViewGroup) this.findViewById(getResources().getIdentifier(
                "wr_automaticMode", "id", getPackageName()));
        catchExceptionModeGroup = (ViewGroup) this.findViewById(getResources().getIdentifier(
                "wr_catchExceptionMode", "id", getPackageName()));
        bottomSwitchModeGroup = (ViewGroup) this.findViewById(getResources().getIdentifier(
                "wr_bottomSwitchModeVG", "id", getPackageName()));
        bottomNotifyMsgGroup = (ViewGroup) this.findViewById(getResources().getIdentifier(
                "wr_bottomNotifyMsgVG", "id", getPackageName()));
        notifyMsgText = (TextView) this.findViewById(getResources().getIdentifier(
                "wr_bottomNotifyMsg", "id", getPackageName()));
        modeSwitchIcon = (ImageView) this.findViewById(getResources().getIdentifier(
                "wr_switchHolter_Resting", "id", getPackageName()));
        restingModeView = (TextView) this.findViewById(getResources().getIdentifier(
                "wr_restingMode", "id", getPackageName()));
        holterModeView = (TextView) this.findViewById(getResources().getIdentifier(
                "wr_holterMode", "id", getPackageName()));
        tutelageModeView = (TextView) this.findViewById(getResources().getIdentifier(
                "wr_tutelageMode", "id", getPackageName()));
        hintLayout = (ViewGroup) this.findViewById(getResources().getIdentifier(
                "wr_switchHolter_RestingVG", "id", getPackageName()));
        countDownTimerView = (TextView) this.findViewById(getResources().getIdentifier(
                "knx_tv_countDownTimer", "id", getPackageName()));
        countdownText = (TextView) this.findViewById(getResources().getIdentifier(
                "knx_tv_ecgcollect_time", "id", getPackageName()));
        collectedCountText = (TextView) this.findViewById(getResources().getIdentifier(
                "knx_tv_ecgcollect_data", "id", getPackageName()));
        progressBar = (MyProgress) this.findViewById(getResources().getIdentifier(
                "knx_btn_collect_restartorend", "id", getPackageName()));
        gifView = (GifView) this.findViewById(getResources().getIdentifier(
                "knx_img_loading", "id", getPackageName()));
        buttonLayout = (LinearLayout) this.findViewById(getResources().getIdentifier(
                "knx_sdk_ll_monitor_colletct", "id", getPackageName()));
        collectEndButton = (Button) this.findViewById(getResources().getIdentifier(
                "knx_btn_monito_collect_end", "id", getPackageName()));
        startButton = (Button) this.findViewById(getResources().getIdentifier(
                "knx_btn_monito_collect_start", "id", getPackageName()));
        spaceView = (ImageView) this.findViewById(getResources().getIdentifier(
                "wr_sapce_view", "id", getPackageName()));

        // From here on the views come from R ids directly rather than by-name lookup.
        collectDataGroup = (ViewGroup) findViewById(R.id.wr_collectDataVG);
        ecgCollectingGroup = (ViewGroup) findViewById(R.id.wr_ecgCollectingVg);
        ecgHolterGroup = (ViewGroup) findViewById(R.id.wr_ecgHolterVG);
        collectDataNoticeGroup = (ViewGroup) findViewById(R.id.wr_collect_data_notice_vg);
        collectEcgActionButton = (Button) findViewById(R.id.wr_collect_ecg_action);
        normalCountText = (TextView) findViewById(R.id.wr_ecg_bin_file_count);
        // The span covers indices 1 to length-1, the text between the brackets; for "(0)" that is
        // just "0".
        SpannableString msp = new SpannableString("(" + 0 + ")");
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 1, msp.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        normalCountText.setText(msp);

        collectingNoticeView = (TextView) findViewById(R.id.wr_ecg_collecting_notice);
        // Indices 7 to 11 of this text are " -- ", the placeholder for the seconds;
        // refreshExtraLeftTime later puts the real number in the same place.
        SpannableString secondNoticeSp = new SpannableString("正在采集，还剩 -- 秒结束");
        secondNoticeSp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置字体大小
        secondNoticeSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置颜色
        collectingNoticeView.setText(secondNoticeSp);

        catchExceptionGroup = (ViewGroup) findViewById(R.id.wr_catch_exception_vg);
        abnormalResultLayout = (ViewGroup) findViewById(R.id.wr_exception_vg);
        abnormalEmptyText = (TextView) findViewById(R.id.collect_exception_tv);
        abnormalCountText = (TextView) findViewById(R.id.wr_ecg_bin_exception_file_count);
        abnormalUploadButton = (Button) findViewById(R.id.wr_collect_ecg_exception_action);

        monitorModeView = (TextView)this.findViewById(R.id.wr_monitor_mode);
        collectDataNoticeView = (TextView)this.findViewById(R.id.collect_data_notice_tv);
        bottomLayout = (ViewGroup)findViewById(R.id.wr_factory_mode_vg);
        countTimerEcgView = (TextView) findViewById(R.id.count_timer_ecg_text);
        factoryModeNoticeView = (TextView) findViewById(R.id.factory_mode_notice);
        elapsedTimeHint = (TextView) findViewById(R.id.factory_timer_pre_collect);

        // Both upload buttons end the session the same way: observer mode "1" returns the records
        // to the caller, any other mode goes through finishAndUpload.
        collectEcgActionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ECGGlobalSettings.getObserverMode().equals("1")) {
                    finishCollectNoUpload();
                } else {
                    finishAndUpload();
                }
            }
        });

        abnormalUploadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ECGGlobalSettings.getObserverMode().equals("1")) {
                    finishCollectNoUpload();
                } else {
                    finishAndUpload();
                }
            }
        });

        /*
         * 正在连接蓝牙等待进度条
         */
        View view = LayoutInflater.from(this).inflate(getResources().getIdentifier(
                "wr_loading_layout", "layout", getPackageName()), null);
        loadingDialog = new Dialog(this, getResources().getIdentifier(
                "wr_common_dialog", "style", getPackageName())){
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    Log.i("blb", "-----key event back");
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(view);
        Window window = loadingDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        /*
         * 手机蓝牙未打开，不可输入的dialog
        * */
        bluetoothStateDialog = new CommonDialog(EcgCollectingActivity.this,
                true, true, true, true, true, true,
                true, false, true, false, "连接失败",
                getString(R.string.wr_can_not_search_device_xcontent), "1", "暂不连接", "帮助");
        bluetoothStateDialog.a(new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                //重试
                handlerTag = 1;
                monitorData.startSearch();
                bluetoothStateDialog.cancel();
            }
        });
        bluetoothStateDialog.a(new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                //取消
                bluetoothStateDialog.dismiss();
                finish();
            }
        });
        bluetoothStateDialog.a(new CommonDialog.onSaveLocalOnclickListener() {
            @Override
            public void onSaveLocalClick() {
                handlerTag = 1;
                monitorData.startSearch();
                bluetoothStateDialog.cancel();
            }
        });
        bluetoothStateDialog.a(new CommonDialog.onResetUploudOnclickListener() {
            @Override
            public void onResetUploudClick() {
                Intent intent = new Intent(EcgCollectingActivity.this,
                        KnxSDKHelpActivity.class);
                startActivity(intent);
                finish();
            }
        });

        connectDialog = new SelfDialogs(this,false,"#03C874");
        connectDialog.a(false,null,false,null,false,null);

        /*
         * 提示心电设备已经断开dialog
         */
        connectFailDialog = new SelfDialogs(this,false,"#03C874");
        connectFailDialog.a(false,null,false,null,false,null);
        connectFailDialog.a("心电设备已经断开");
        connectFailDialog.a("我知道了", new onYesOnclickListener() {
            @Override
            public void onYesClick() {
                connectFailDialog.dismiss();
                if (ECGGlobalSettings.getObserverMode().equals("1")) {
                    finishCollectNoUpload();
                } else if(ECGGlobalSettings.getObserverMode().equals("2")) {
                    saveAndFinish();
                } else {
                    finishAndUpload();
                }
            }
        });

        /*
         * 蓝牙已经关闭dialog
         */
        bluetoothClosedDialog = new SelfDialogs(EcgCollectingActivity.this,false,"#03C874");
        bluetoothClosedDialog.a(false,null,false,null,false,null);
        bluetoothClosedDialog.a("蓝牙已经关闭");
        bluetoothClosedDialog.a("我知道了", new onYesOnclickListener() {
            @Override
            public void onYesClick() {
                bluetoothClosedDialog.dismiss();
                if (ECGGlobalSettings.getObserverMode().equals("1")) {
                    finishCollectNoUpload();
                } else if(ECGGlobalSettings.getObserverMode().equals("2")) {
                    saveAndFinish();
                } else {
                    finishAndUpload();
                }
            }
        });

        // The back icon goes through confirmExit exactly like the BACK key, so both obey the same
        // exit rules.
        backIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        // The end button uses the same three-way finish as the disconnect dialogs.
        collectEndButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ECGGlobalSettings.getObserverMode().equals("1")) {
                    finishCollectNoUpload();
                } else if(ECGGlobalSettings.getObserverMode().equals("2")) {
                    saveAndFinish();
                } else {
                    finishAndUpload();
                }
            }
        });

        // The progress bar doubles as the main button, and each press moves collectState to its
        // partner state. "0" and "00" start and stop a resting collection, "2" and "22" an
        // exception catch, "4" and "44" tutelage mode, and "3" starts the holter flow. Any other
        // state ignores the press.
        progressBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (collectState.equals("0")) {
                    collectState = "00";
                    completionVoicePending = true;
                    showStopUi();

                    // issaveData is set before the collection starts and cleared again in the stop
                    // branch below.
                    AppBluetoothMsg.issaveData = true;
                    monitorData.startDigestECGAction(System.currentTimeMillis() + "", collectSeconds);

                    // collectCounter restarts at 0 so the bar fills from empty for each
                    // collection.
                    collectCounter = 0;
                } else if (collectState.equals("00")) {
                    collectState = "0";
                    // Stopping early empties the bar and returns to the ready screen; records
                    // already in ecgDataList are kept.
                    progressBar.setProgress(0);
                    showReadyUi();

                    AppBluetoothMsg.issaveData = false;
                    monitorData.cancelCurrentCollectAction();
                } else if (collectState.equals("2")) {
                    // 进行摘取的状态
                    collectState = "22";
                    progressBar.a(Html.fromHtml("取&#160&#160&#160&#160&#160&#160消").toString(), Color.WHITE);
                    progressBar.setBackgroundColor(Color.parseColor("#F6871B"));
                    buttonLayout.setVisibility(View.GONE);
                    // 开始异常摘取
                    monitorData.catchExceptionAction(System.currentTimeMillis() + "", 15);
                } else if (collectState.equals("22")) {
                    // 点击了结束异常摘取
                    collectState = "2";
                    progressBar.a(Html.fromHtml("采&#160&#160&#160&#160&#160&#160集").toString(), Color.WHITE);
                    progressBar.setBackgroundColor(Color.parseColor("#03C874"));
                    buttonLayout.setVisibility(View.VISIBLE);
                    // 结束异常摘取
                    monitorData.cancelCurrentCollectAction();

                    // Resets the counter to "0 / 8 秒", the same 8-second scale
                    // refreshExtraLeftTime uses outside state "00".
                    countdownText.setText(buildSpanText("0", "8 秒"));
                } else if (collectState.equals("3")) {

                    countDownTimerView.setVisibility(View.GONE);
                    // While AppBluetoothMsg.isHolterRuning is set, a one-off dialog says the
                    // holter is already running and only closes itself; otherwise
                    // checkHolterSupport runs the version and battery checks.
                    if (AppBluetoothMsg.isHolterRuning) {
                        final SelfDialogs runningDialog = new SelfDialogs(EcgCollectingActivity.this,false,"#03C874");
                        runningDialog.a(false,null,false,null,false,null);
                        runningDialog.a("动态心电正在运行中");
                        runningDialog.a("确定", new onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                runningDialog.dismiss();
                            }
                        });
                        runningDialog.show();
                    } else {
                        checkHolterSupport();
                    }

                } else if (collectState.equals("4")) {
                    collectState = "44";
                    progressBar.a(Html.fromHtml("取&#160&#160&#160&#160&#160&#160消").toString(), Color.WHITE);
                    Toast.makeText(EcgCollectingActivity.this, "开始监护模式", Toast.LENGTH_SHORT).show();
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_collect_stop));
                    digestPictureView.setBackgroundResource(R.mipmap.icon_caiji_factory_stop);
                    monitorData.startTuelageMode();
                } else if (collectState.equals("44")) {
                    collectState = "4";
                    progressBar.a(Html.fromHtml("启&#160&#160&#160&#160&#160&#160动").toString(), Color.WHITE);
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_collect_start));
                    Toast.makeText(EcgCollectingActivity.this, "结束监护模式", Toast.LENGTH_SHORT).show();
                    monitorData.endTulageMode();

                }

            }
        });

        // startButton only toggles between "2" and "22"; in every other state a press does
        // nothing. totalPackageIndex also presses it through performClick.
        startButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (collectState.equals("2")) {
                    // 进行摘取的状态
                    collectState = "22";
                    // 设置按钮的显示样式

                    startButton.setText(Html.fromHtml("停&#160\u6B62"));
                    startButton.setBackgroundColor(getResources().getColor(R.color.knx_sdk_orange_clolr));
                    collectEndButton.setVisibility(View.GONE);

                    // 开始异常摘取
                    monitorData.catchExceptionAction(System.currentTimeMillis() + "", 15);

                } else if (collectState.equals("22")) {
                    // 点击了结束异常摘取
                    collectState = "2";
                    // Stopping hides progressBar and brings back the end button, leaving the
                    // two-button layout of state "2".
                    progressBar.setVisibility(View.GONE);
                    collectEndButton.setVisibility(View.VISIBLE);

                    startButton.setText(Html.fromHtml("开&#160\u59CB"));
                    startButton.setBackgroundColor(getResources().getColor(R.color.knx_sdk_main_clolr2));

                    countdownText.setText(buildSpanText("0", "8 秒"));

                    monitorData.cancelCurrentCollectAction();
                }
            }
        });

        digestPictureView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                //如果有hintLayout，则隐藏掉
                if (hintLayout.getVisibility() == View.VISIBLE) {
                    hintLayout.setVisibility(View.GONE);
                }
                // fileSourceType pairs an idle state with its running state. 0/1 is resting
                // collection, 3/4 exception catch, 5/6 and 7/8 factory-mode catch, and 9/10
                // tutelage mode. 2 only runs the holter support check. Each start disables
                // modeSwitchIcon so the mode picker cannot be opened mid-run, and each stop re-enables
                // it.
                if (fileSourceType == 0) {
                    showUnstarState();

                    SpannableString secondNoticeSp = new SpannableString("正在采集，还剩 -- 秒结束");
                    secondNoticeSp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置字体大小
                    secondNoticeSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置颜色
                    collectingNoticeView.setText(secondNoticeSp);

                    // 开始采集
                    monitorData.startDigestECGAction(System.currentTimeMillis() + "", 15);
                    fileSourceType = 1;
                    modeSwitchIcon.setEnabled(false);
                } else if (1 == fileSourceType) {
                    showNormalState();

                    SpannableString secondNoticeSp = new SpannableString("正在采集，还剩 -- 秒结束");
                    secondNoticeSp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置字体大小
                    secondNoticeSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置颜色
                    collectingNoticeView.setText(secondNoticeSp);

                    monitorData.cancelCurrentCollectAction();
                    fileSourceType = 0;
                    modeSwitchIcon.setEnabled(true);
                } else if (2 == fileSourceType) {
                    checkHolterSupport();

                } else if (3 == fileSourceType) {
                    showUnstarState();

                    SpannableString secondNoticeSp = new SpannableString("正在采集，还剩 -- 秒结束");
                    secondNoticeSp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置字体大小
                    secondNoticeSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置颜色
                    collectingNoticeView.setText(secondNoticeSp);

                    // 开始异常摘取
                    monitorData.catchExceptionAction(System.currentTimeMillis() + "", 15);
                    fileSourceType = 4;
                    modeSwitchIcon.setEnabled(false);
                } else if (4 == fileSourceType) {
                    showAbnormalState();

                    SpannableString secondNoticeSp = new SpannableString("正在采集，还剩 -- 秒结束");
                    secondNoticeSp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置字体大小
                    secondNoticeSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置颜色
                    collectingNoticeView.setText(secondNoticeSp);

                    monitorData.cancelCurrentCollectAction();
                    fileSourceType = 3;
                    modeSwitchIcon.setEnabled(true);
                } else if (5 == fileSourceType) {
                    // The returned value is the catch's starting package index; totalPackageIndex
                    // subtracts it from each new index to show elapsed time.
                    factoryCatchId = monitorData.startFactoryModeCatchData(System.currentTimeMillis() + "");
                    // The factory timer starts at "00:00:00" and is then refreshed by
                    // totalPackageIndex while the type is 6 or 8.
                    showFactoryStop("00:00:00");
                    fileSourceType = 6;
                    modeSwitchIcon.setEnabled(false);
                } else if (6 == fileSourceType) {
                    monitorData.stopFactoryModeCatchData();
                    // Type 6 goes back to the monitor-mode screen, type 8 below goes back to the
                    // monitoring screen.
                    showMonitorMode();
                    fileSourceType = 5;
                    modeSwitchIcon.setEnabled(true);
                } else if (7 == fileSourceType) {
                    factoryCatchId = monitorData.startFactoryModeCatchData(System.currentTimeMillis() + "");
                    showFactoryStop("00:00:00");
                    fileSourceType = 8;
                    modeSwitchIcon.setEnabled(false);
                } else if (8 == fileSourceType) {
                    monitorData.stopFactoryModeCatchData();
                    showMonitorState();
                    fileSourceType = 7;
                    modeSwitchIcon.setEnabled(true);
                } else if (9 == fileSourceType) {
                    // Tutelage mode leaves modeSwitchIcon enabled, unlike the other running
                    // states.
                    fileSourceType = 10;
                    Toast.makeText(EcgCollectingActivity.this, "开始监护模式", Toast.LENGTH_SHORT).show();
                    digestPictureView.setBackgroundResource(R.mipmap.icon_caiji_factory_stop);
                    monitorData.startTuelageMode();
                } else if (10 == fileSourceType) {
                    fileSourceType = 9;
                    Toast.makeText(EcgCollectingActivity.this, "结束监护模式", Toast.LENGTH_SHORT).show();
                    digestPictureView.setBackgroundResource(R.mipmap.icon_holter_star);
                    monitorData.endTulageMode();
                }
            }
        });

        // Offers a preview mode or leaving. Preview sets isCollecting, shows "预览模式", hides every
        // data panel and the collect icon, and starts the device search directly; leaving closes
        // the screen.
        internetFailedDialog = new TitleContentYesNoDialog(this, R.style.Wr_MyDialog);
        internetFailedDialog.b(getString(R.string.wr_connect_internet_failed_content));
        internetFailedDialog.a(getString(R.string.wr_can_not_connect_internet_title));

        internetFailedDialog.a(getString(R.string.wr_browser_mode), new TitleContentYesNoDialog.onYesOnclickListener() {

            @Override
            public void onYesClick() {

                isCollecting = true;

                notifyMsgText.setText("预览模式");
                bottomNotifyMsgGroup.setVisibility(View.VISIBLE);
                collectDataGroup.setVisibility(View.GONE);
                ecgCollectingGroup.setVisibility(View.GONE);
                ecgHolterGroup.setVisibility(View.GONE);

                internetFailedDialog.cancel();
                monitorData.startSearch();
                Drawable btIcon = getResources()
                        .getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
                bluetoothIcon.setImageDrawable(btIcon);
                digestPictureView.setVisibility(View.GONE);
            }
        });
        internetFailedDialog.a(getString(R.string.wr_exit_collect), new TitleContentYesNoDialog.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                internetFailedDialog.cancel();

                finish();
            }
        });

        // Its yes button only closes it and its no button does nothing.
        collectDoneDialog = new SelfDialogs(this,true,"#03C874");
        collectDoneDialog.a("采集完成");
        finishYesText = getString(R.string.wr_normal_dialog_finish_yes_bt);
        finishNoText = getString(R.string.wr_normal_dialog_finish_no_bt);
        collectDoneDialog.a(false,null,false,null,true,getString(R.string.wr_collect_finish_message));
        collectDoneDialog.a(finishYesText, new onYesOnclickListener() {
            @Override
            public void onYesClick() {
                collectDoneDialog.dismiss();
            }
        });
        collectDoneDialog.a(finishNoText, new onNoOnclickListener() {
            @Override
            public void onNoClick() {

            }
        });

        /*
         * 静息监护模式状态设置
		 */
        modeSwitchIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hintLayout.getVisibility() == View.VISIBLE) {
                    // 临时隐藏
                    hintLayout.setVisibility(View.GONE);
                } else if (hintLayout.getVisibility() == View.GONE) {
                    // 出现
                    hintLayout.setVisibility(View.VISIBLE);
                    // The current mode is highlighted in #79D47F and the rest are greyed. States 0
                    // and 5 share the resting item, and states 3 and 7 share the monitor item. Running
                    // states 1, 4, 6 and 8 disable modeSwitchIcon, so they never reach this branch.
                    if (fileSourceType == 0 || fileSourceType == 5) {
                        restingModeView.setTextColor(Color.parseColor("#79D47F"));
                        monitorModeView.setTextColor(Color.parseColor("#595959"));
                        holterModeView.setTextColor(Color.parseColor("#595959"));
                        tutelageModeView.setTextColor(Color.parseColor("#595959"));
                    } else if (fileSourceType == 2) {
                        restingModeView.setTextColor(Color.parseColor("#595959"));
                        monitorModeView.setTextColor(Color.parseColor("#595959"));
                        holterModeView.setTextColor(Color.parseColor("#79D47F"));
                        tutelageModeView.setTextColor(Color.parseColor("#595959"));
                    } else if (fileSourceType == 3 || fileSourceType == 7) {
                        restingModeView.setTextColor(Color.parseColor("#595959"));
                        monitorModeView.setTextColor(Color.parseColor("#79D47F"));
                        holterModeView.setTextColor(Color.parseColor("#595959"));
                        tutelageModeView.setTextColor(Color.parseColor("#595959"));
                    } else if (fileSourceType == 9 || fileSourceType == 10) {
                        restingModeView.setTextColor(Color.parseColor("#595959"));
                        monitorModeView.setTextColor(Color.parseColor("#595959"));
                        holterModeView.setTextColor(Color.parseColor("#595959"));
                        tutelageModeView.setTextColor(Color.parseColor("#79D47F"));
                    }

                    // Observer mode "1" hides the monitor mode item entirely.
                    if ("1".equals(ECGGlobalSettings.getObserverMode())) {
                        monitorModeView.setVisibility(View.GONE);
                    } else {
                        monitorModeView.setVisibility(View.VISIBLE);
                    }

                    // The tutelage item shows only when the app id equals one fixed string; for
                    // every other id it is hidden.
                    if ("YOUR_APP_ID".equals(ECGGlobalSettings.getAppId())) {
                        tutelageModeView.setVisibility(View.VISIBLE);
                    } else {
                        tutelageModeView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Observer mode "1" selects factory resting (type 5) with the monitor-mode screen, mode
        // "0" plain resting (type 0). Under any other observer mode the picker just closes and
        // fileSourceType is unchanged.
        restingModeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hintLayout.getVisibility() == View.VISIBLE) {
                    // 临时隐藏
                    hintLayout.setVisibility(View.GONE);
                    if ("1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                        // 出厂模式
                        fileSourceType = 5;
                        showMonitorMode();
                    } else if ("0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                        fileSourceType = 0;
                        showNormalState();
                    }
                }
            }
        });
        holterModeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only logs whether the connected version string supports holter; the real check
                // runs in checkHolterSupport when the collect icon is tapped.
                Log.i("blb", "----version msg:"
                        + InteractMonitorData.judgeCurrentDeviceSupportHolter(AppBluetoothMsg.g_remoteDeviceVersionSourceString));

                if (hintLayout.getVisibility() == View.VISIBLE) {
                    // 临时隐藏
                    hintLayout.setVisibility(View.GONE);
                    fileSourceType = 2;
                    showHolterState();
                }
            }
        });
        tutelageModeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (hintLayout.getVisibility() == View.VISIBLE) {
                    // 临时隐藏
                    hintLayout.setVisibility(View.GONE);
                    fileSourceType = 9;
                    showTutelageMode();
                }
            }
        });
        // Observer mode "1" selects factory monitoring (type 7), mode "0" exception catching (type
        // 3); other modes only close the picker.
        monitorModeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hintLayout.getVisibility() == View.VISIBLE) {
                    // 临时隐藏
                    hintLayout.setVisibility(View.GONE);
                    if ("1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                        // 出厂模式
                        fileSourceType = 7;
                        showMonitorState();
                    } else if ("0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                        fileSourceType = 3;
                        showAbnormalState();
                    }
                }
            }
        });

        // Reached from checkHolterSupport when the connected version does not support holter; its
        // button only closes it.
        holterUnsupportedDialog = new SelfDialogs(this, false, "#03C874");
        holterUnsupportedDialog.a("该设备不支持动态心电");
        holterUnsupportedDialog.a(false, null, false, null, false, "请更换设备，或联系客服 400-000-0000 购买新的设备。");
        holterUnsupportedDialog.a("我知道了", new onYesOnclickListener() {
            @Override
            public void onYesClick() {
                holterUnsupportedDialog.cancel();
            }
        });

		/*
         * 动态心电设置运行模式
		 */
        //动态心电
        holterStartDialog = new SelfDialogs(this,false,"#03C874");
        holterStartDialog.a("采集动态心电");
        holterStartDialog.a(false,null,false,null,false,null);
        // The start button builds the 24-hour command from holterUser, not userInfo, and sends it
        // to the device through the monitor.
        holterStartDialog.a("开始采集", new onYesOnclickListener() {
            @Override
            public void onYesClick() {
                holterStartDialog.cancel();
                //设置动态心电请求
                PersonInfoFor24Hours mperson24Hour = new PersonInfoFor24Hours();
                String userName = holterUser.getUserName();
                mperson24Hour.setName(userName);
                // The sex byte is 1 for "1" (compared without case) and 0 for any other value.
                mperson24Hour.setSex((byte) (holterUser.getSex().equalsIgnoreCase("1") ? 1 : 0));

                //set birthday
                String birth = holterUser.getBirthday();
                // The birthday is split on "-" as year, month and day; with fewer than three
                // parts, as for the default empty birthday, the birth fields stay unset.
                // Byte.valueOf throws on a part that is not a number within byte range.
                String[] splitBirth = birth.split("-");
                if (splitBirth != null && splitBirth.length >= 3) {
                    // The birth year is sent as its distance from 1900 in one byte, the month and
                    // day as written.
                    mperson24Hour.setBirthYear((byte) (Integer.valueOf(splitBirth[0]) - 1900));
                    mperson24Hour.setBirthMonth(Byte.valueOf(splitBirth[1]));
                    mperson24Hour.setBirthDay(Byte.valueOf(splitBirth[2]));
                }
                //current date time
                Calendar mycal = Calendar.getInstance();
                // The current year is sent as its distance from 1980. Calendar.MONTH counts from
                // 0, so the +1 turns the seventh month (value 6) into 7.
                mperson24Hour.setYear((byte) (mycal.get(Calendar.YEAR) - 1980));
                mperson24Hour.setMonth((byte) (mycal.get(Calendar.MONTH) + 1));
                mperson24Hour.setDay((byte) mycal.get(Calendar.DAY_OF_MONTH));
                mperson24Hour.setHour((byte) mycal.get(Calendar.HOUR_OF_DAY));
                mperson24Hour.setMinute((byte) mycal.get(Calendar.MINUTE));
                mperson24Hour.setSecond((byte) mycal.get(Calendar.SECOND));
                monitorData.send24HoursCmdToDevice(mperson24Hour);

                // The frame is built only for this log line; the device receives the
                // PersonInfoFor24Hours object through send24HoursCmdToDevice.
                Log.i("blb", "generate result info:" + buildPersonInfoFrame(mperson24Hour));
            }
        });

        /*
         * 动态心电注意事项
         */
        holterNoticeDialog = new Dialog(this, getResources().getIdentifier(
                "wr_common_dialog", "style", getPackageName()));
        // Notice dialog reached from powerLowDialog's continue button; it leads on to
        // holterStartDialog.
        holterNoticeDialog.setContentView(getResources().getIdentifier("wr_holter_notice", "layout", getPackageName()));
        TextView holterNoticeTitle = (TextView) holterNoticeDialog.findViewById(getResources().getIdentifier(
                "wr_message_title", "id", getPackageName()));
        TextView holterNoticeContent = (TextView) holterNoticeDialog.findViewById(getResources().getIdentifier(
                "wr_notice_center_content", "id", getPackageName()));
        Button holterNoticeConfirm = (Button) holterNoticeDialog.findViewById(getResources().getIdentifier(
                "wr_btn_confirm", "id", getPackageName()));
        holterNoticeTitle.setText("动态心电记录仪使用注意事项");
        holterNoticeContent.setText(getResources().getString(R.string.wr_holter_notice_detail));
        holterNoticeConfirm.setText("我知道了");
        holterNoticeConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // holterStartDialog must be showing before showSelectedUserInfo runs, because that
                // method does nothing while the dialog is hidden.
                holterNoticeDialog.cancel();
                holterStartDialog.show();
                showSelectedUserInfo();
            }

        });

        //更换电池提示窗口
        batteryDialog = new TitleContentYesNoDialog(this, R.style.Wr_MyDialog);
        // Battery warning before a holter start; checkHolterSupport shows it for any level below
        // full. "取消启动" only closes it, "继续启动" goes on to validateUserInfoAndStart.
        batteryDialog.c("#03C874");
        batteryDialog.a("电池电量不足");
        batteryDialog.b("请更换为全新的7号干性高性能电池，如不更换，可能导致无法采集足够时长心电数据。");
        batteryDialog.a("取消启动", new TitleContentYesNoDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                batteryDialog.cancel();
            }
        });
        batteryDialog.a("继续启动", new TitleContentYesNoDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                batteryDialog.cancel();
                validateUserInfoAndStart();
            }
        });

        holterInfoDialog = new HolterUserInfoDialog(this, R.style.Wr_MyDialog);
        // Its left action only closes it; the right action starts the 24-hour collection with the
        // entered name, gender and age.
        holterInfoDialog.a(new HolterUserInfoDialog.LeftTvEvent() {

            @Override
            public void leftTvEvent() {
                holterInfoDialog.cancel();
            }
        });

        holterInfoDialog.a(new HolterUserInfoDialog.RightTvEvent() {

            @Override
            public void rightTvEvent(String name, String gender, String age) {
                holterInfoDialog.cancel();
                start24HourCollect(name, gender, age);
            }
        });

        // Its continue button opens the holter notice dialog, stretched to the screen width with
        // 10-pixel side padding; cancel only closes it.
        powerLowDialog = new SelfDialogs(this, true, "#03C874");
        powerLowDialog.a("电池电量不足");
        powerLowDialog.a(false, null, false, null, true, getResources().getString(R.string.wr_power_not_enough));
        powerLowDialog.a("取消启动", new onYesOnclickListener() {
            @Override
            public void onYesClick() {
                powerLowDialog.cancel();
            }
        });
        powerLowDialog.a("继续启动", new onNoOnclickListener() {
            @Override
            public void onNoClick() {
                powerLowDialog.cancel();
                holterNoticeDialog.show();
                Window window = holterNoticeDialog.getWindow();
                // 设置对话框大小
                window.getDecorView().setPadding(10, 0, 10, 0);
                WindowManager.LayoutParams lParms = window.getAttributes();
                lParms.width = ViewGroup.LayoutParams.FILL_PARENT;
                window.setAttributes(lParms);
            }
        });

        // The screen opens in the connecting state. modeSwitchIcon and digestPictureView are disabled
        // here, and nothing in this method enables them, so no mode change or collection can start
        // during setup.
        showConnected("设备连接中...");

        modeSwitchIcon.setEnabled(false);
        digestPictureView.setEnabled(false);

        // Shown by showStartDialog; confirming closes the screen.
        cancelDialog = new SelfDialogs(this,false,"#03C874");
        cancelDialog.a(false,null,false,null,false,null);
        cancelDialog.a("心电设备异常，请重新连接！");
        cancelDialog.a("我知道了", new onYesOnclickListener() {
            @Override
            public void onYesClick() {
                cancelDialog.dismiss();
                finish();
            }
        });

        /*
         * 蓝牙监听，监听手机蓝牙状态的变化
		 */
        IntentFilter btIntentFilter = new IntentFilter();
        btIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, btIntentFilter);
    }

    /**
     * Decides how BACK and the back icon leave. Connected under observer "1" or "2": blocked
     * during "2" and "22", otherwise the records go back with result 127, after a confirm only in
     * mode "0". Connected in mode "0" under any other observer mode: confirm, then
     * finishAndUpload. Not connected, or not in "2" or "22": finishAndUpload at once. Example:
     * connected, observer "0", mode "2", state "22" matches no branch, so the press is ignored.
     */
    private void confirmExit() {
        if (isConnected && (ECGGlobalSettings.getObserverMode().equals("1") || ECGGlobalSettings.getObserverMode().equals("2")))  // 监护或HOLTER在连接中退出
        {
            if (collectState.equals("2") || collectState.equals("22")) {
                return;
            }

            if (collectMode.equals("0")) {
                exitCollectDialog = new SelfDialogs(EcgCollectingActivity.this,
                        true, "#FF2323");
                exitCollectDialog.a("是否退出采集？");

                exitCollectDialog.a(false, null, false, null,
                        false, null);

                exitCollectDialog.a(1);
                exitCollectDialog.a("退出",
                        new SelfDialogs.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                exitCollectDialog.cancel();

                                // The monitor is destroyed and the field cleared first, so no
                                // device callback can add a record after the list is handed over.
                                if (monitorData != null) {
                                    monitorData.destroyAction();
                                    monitorData = null;
                                }
                                // The records are copied into a new list, so clearing ecgDataList
                                // afterwards leaves the list placed in the result untouched.
                                ArrayList<ECGData> result = new ArrayList();
                                for (int i = 0; i < ecgDataList.size(); i++) {
                                    result.add(ecgDataList.get(i));
                                }
                                ecgDataList.clear();

                                Log.i("blb", "result array size:" + result.size() + ", source size:" + ecgDataList.size());
                                SpannableString ss = new SpannableString("(0)");
                                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                normalCountText.setText(ss);

                                resultIntent.putParcelableArrayListExtra("ecg_finish_data_list", result);

                                // 127 is also what the connect-error dialog returns; the ordinary
                                // end paths return 126.
                                setResult(127, resultIntent);
                                // finish runs 100 ms later on finishHandler, after the result and
                                // the cleared count have been set.
                                finishHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 100);
                            }
                        });

                exitCollectDialog.a("取消",
                        new SelfDialogs.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                exitCollectDialog.cancel();
                            }
                        });

                exitCollectDialog.show();

            } else
            {
                LogUtils.e("是否退出采集");

                if (monitorData != null) {
                    monitorData.destroyAction();
                    monitorData = null;
                }
                ArrayList<ECGData> result = new ArrayList();
                for (int i = 0; i < ecgDataList.size(); i++) {
                    result.add(ecgDataList.get(i));
                }
                ecgDataList.clear();

                Log.i("blb", "result array size:" + result.size() + ", source size:" + ecgDataList.size());
                SpannableString ss = new SpannableString("(0)");
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2323")), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                normalCountText.setText(ss);

                resultIntent.putParcelableArrayListExtra("ecg_finish_data_list", result);

                setResult(127, resultIntent);
                finishHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
            }
        } else if (isConnected && collectMode.equals("0"))
        {
            exitCollectDialog = new SelfDialogs(EcgCollectingActivity.this,
                    true, "#FF2323");
            exitCollectDialog.a("是否退出采集？");

            exitCollectDialog.a(false, null, false, null,
                    false, null);

            exitCollectDialog.a(1);
            exitCollectDialog.a("退出",
                    new SelfDialogs.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            exitCollectDialog.cancel();

                            finishAndUpload();
                        }
                    });

            exitCollectDialog.a("取消",
                    new SelfDialogs.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            exitCollectDialog.cancel();
                        }
                    });

            exitCollectDialog.show();
        } else if (!isConnected || (!collectState.equals("2") && !collectState.equals("22"))) {
            finishAndUpload();
        }
    }

    /**
     * Builds the 24-hour command from the given name and sex, the current time and userInfo's
     * birthday, sends it, and marks holterStarted before any reply arrives; sendHolterCmdResult
     * later sets the flag from the device's answer.
     */
    private void start24HourCollect(String name, String sex, String books) {
        PersonInfoFor24Hours person = new PersonInfoFor24Hours();
        person.setName(name);
        byte isMale = sex.equalsIgnoreCase("1") ? (byte) 1 : (byte) 0;
        person.setSex(isMale);

        Calendar cal = Calendar.getInstance();
        byte year = (byte) (cal.get(Calendar.YEAR) - 1980);
        person.setYear(year);

        byte month = (byte) (cal.get(Calendar.MONTH) + 1);
        person.setMonth(month);

        byte day = (byte) (cal.get(Calendar.DAY_OF_MONTH));
        person.setDay(day);

        byte hour = (byte) (cal.get(Calendar.HOUR_OF_DAY));
        person.setHour(hour);

        byte minite = (byte) (cal.get(Calendar.MINUTE));
        person.setMinute(minite);

        byte seconds = (byte) (cal.get(Calendar.SECOND));
        person.setSecond(seconds);

        // userInfo and its birthday are read here without checks; validateUserInfoAndStart checks
        // both before calling.
        String[] birdays = userInfo.getBirthday().split("-");
        if (birdays != null && birdays.length >= 3) {
            person.setBirthYear((byte) (Integer.valueOf(birdays[0]).intValue() - 1900));
            person.setBirthMonth(Byte.valueOf(birdays[1]));
            person.setBirthDay(Byte.valueOf(birdays[2]));
        }
        monitorData.send24HoursCmdToDevice(person);

        holterStarted = true;
    }

    /**
     * Stops the monitor and moves the records out of ecgDataList. With no userInfo or no records
     * it returns them with result 126 and closes after 200 ms; otherwise it opens
     * EcgUploadActivity with the user, the upload limit, the serial list and the records, and
     * closes after 100 ms.
     */
    private void finishAndUpload() {
        if (monitorData != null) {
            monitorData.destroyAction();
            monitorData = null;
        }

        ArrayList<ECGData> resultArray = new ArrayList();
        for (int i = 0; i < ecgDataList.size(); i++) {
            resultArray.add(ecgDataList.get(i));
        }
        resultIntent.putParcelableArrayListExtra("ecg_finish_data_list", resultArray);
        ecgDataList.clear();

        Log.i("blb", "result array size:" + resultArray.size() + ", source size:" + ecgDataList.size());
        SpannableString ss = new SpannableString("(0)");
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        normalCountText.setText(ss);

        if (userInfo == null) {
            setResult(126, resultIntent);
            finishHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        } else {
            if (resultArray.size() == 0) {
                setResult(126, resultIntent);
                finishHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            } else {
                Intent intent = new Intent(EcgCollectingActivity.this, EcgUploadActivity.class);
                intent.putExtra("ecg_user_info", userInfo);
                intent.putExtra("max_upload_num", maxUploadNum);
                intent.putExtra("device_sn_list_str", deviceSnList);

                intent.putParcelableArrayListExtra("ecg_finish_data_list", resultArray);

                startActivity(intent);
                finishHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
            }
        }
    }
    /**
     * The same hand-off as finishAndUpload without an upload screen: the records go back to the
     * caller with result 126 in every case.
     */
    private void finishCollectNoUpload() {
        if (monitorData != null) {
            monitorData.destroyAction();
            monitorData = null;
        }

        ArrayList<ECGData> result = new ArrayList();
        for (int i = 0; i < ecgDataList.size(); i++) {
            result.add(ecgDataList.get(i));
        }
        ecgDataList.clear();

        Log.i("blb", "result array size:" + result.size() + ", source size:" + ecgDataList.size());
        SpannableString ss = new SpannableString("(0)");
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        normalCountText.setText(ss);

        resultIntent.putParcelableArrayListExtra("ecg_finish_data_list", result);
        setResult(126, resultIntent);
        finishHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }
    /**
     * Serialises each record together with one location fix under its own number, then returns the
     * numbers as "ecg_no_list" with result 126. The file paths are added as "ecg_file" only when
     * the server check returned allow_ecg_data "1".
     */
    private void saveAndFinish() {
        if (monitorData != null) {
            monitorData.destroyAction();
            monitorData = null;
        }
        ArrayList<String> ecgNoArray = new ArrayList();
        ArrayList<String> ecgFileArray = new ArrayList();
        EcgDataSeriaManager seria = EcgDataSeriaManager.getInstance();
        Location locInfo = LoactionUtils.getInstance(EcgCollectingActivity.this).getLngAndLat();

        // Any earlier ecgNo entry in the work directory is deleted before the new batch is
        // written.
        String ecgNoFile = AppBluetoothMsg.mEcgWorkDirectory + "/ecgNo";
        File file = new File(ecgNoFile);
        if (file.exists()) {
            seria.delete(file);
        }

        for (int i = 0; i < ecgDataList.size(); i++) {
            EcgNoOfEcgDataBean ecgNoOfEcgDataBean = new EcgNoOfEcgDataBean();
            ecgNoOfEcgDataBean.setEcgData(ecgDataList.get(i));
            ecgNoOfEcgDataBean.setLocation(locInfo);

            // Adding i keeps the numbers of one batch apart when records are saved within the same
            // millisecond, so no file overwrites another.
            String ecgNo = "" + (System.currentTimeMillis() + i);
            LogUtils.e("ecgno-->" + ecgNo + "---ecgNoOfEcgDataBean-->" + ecgNoOfEcgDataBean.toString());

            ecgNoArray.add(ecgNo);
            ecgFileArray.add(ecgNoOfEcgDataBean.getEcgData().getEcgDataFile());
            seria.SeriaEcgdata(ecgNoOfEcgDataBean, ecgNo);
        }
        ecgDataList.clear();

        Log.i("blb", "result array size:" + ecgNoArray.size() + ", source size:" + ecgDataList.size());
        resultIntent.putStringArrayListExtra("ecg_no_list", ecgNoArray);
        if (allowEcgData != null && "1".equals(allowEcgData)) {
            resultIntent.putStringArrayListExtra("ecg_file", ecgFileArray);
            Log.i("blb", "ecg_file toString:" + ecgFileArray.toString());
        }

        setResult(126, resultIntent);
        finishHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }
    /**
     * Connecting screen: only the bottom notice is visible, and the same text is written on the
     * disabled progress bar.
     */
    private void showConnected(String str) {
        digestPictureView.setBackgroundResource(R.mipmap.icon_caiji_star);

        bottomNotifyMsgGroup.setVisibility(View.VISIBLE);
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        notifyMsgText.setText(str);

        bottomLayout.setVisibility(View.GONE);

        progressBar.a(str, Color.WHITE);
        progressBar.setEnabled(false);

        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_device_connected));
    }

    /**
     * Resting-data panel. It counts records whose file type is "0" (compared without case); with
     * none it shows the empty notice and hides the upload button. Example: types "0", "1", "0"
     * give "( 2 )", and the span from 1 to length-1 styles " 2 ".
     */
    private void showNormalState() {
        digestPictureView.setBackgroundResource(R.mipmap.icon_caiji_star);
        collectDataGroup.setVisibility(View.VISIBLE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        if (ecgDataList.size() == 0) {
            collectDataNoticeView.setVisibility(View.VISIBLE);
            collectDataNoticeGroup.setVisibility(View.GONE);
            collectEcgActionButton.setVisibility(View.GONE);

        } else {
            // 计算常规数据
            int cnt = 0;
            for (int i = 0; i < ecgDataList.size(); i++) {
                if (ecgDataList.get(i).getEcgFileType().equalsIgnoreCase("0")) {
                    cnt += 1;
                }
            }
            if (cnt == 0)    // 没有常规数据
            {
                collectDataNoticeView.setVisibility(View.VISIBLE);
                collectDataNoticeGroup.setVisibility(View.GONE);
                collectEcgActionButton.setVisibility(View.GONE);
            } else  // 有常规数据
            {
                collectDataNoticeView.setVisibility(View.GONE);
                collectDataNoticeGroup.setVisibility(View.VISIBLE);
                collectEcgActionButton.setVisibility(View.VISIBLE);

                SpannableString ss = new SpannableString("( " + cnt + " )");
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB700")),
                        1, ss.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new RelativeSizeSpan(1.25f), 1, ss.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                normalCountText.setText(ss);
            }
        }
    }

    /**
     * Collecting panel for a running resting or exception collection; it also closes the mode
     * picker.
     */
    private void showUnstarState() {
        digestPictureView.setBackgroundResource(R.mipmap.icon_caiji_unstar);
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.VISIBLE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        if (hintLayout.getVisibility() == View.VISIBLE) {
            hintLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Bottom factory panel with the timer reset and hidden and the notice "监护模式"; factory resting
     * and tutelage both use it.
     */
    private void showMonitorMode() {
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);

        // 初始化计时器
        elapsedTimeHint.setVisibility(View.GONE);
        countTimerEcgView.setText("00:00:00");
        countTimerEcgView.setVisibility(View.GONE);

        // 显示模式提示
        factoryModeNoticeView.setVisibility(View.VISIBLE);
        factoryModeNoticeView.setText("监护模式");
        digestPictureView.setBackgroundResource(R.mipmap.icon_holter_star);
    }
    /**
     * Exception panel. It counts records of file type "1" the same way showNormalState counts type
     * "0", and writes the count to abnormalCountText.
     */
    private void showAbnormalState() {
        digestPictureView.setBackgroundResource(R.mipmap.icon_caiji_abnormal);
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.VISIBLE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        if (ecgDataList.size() == 0) {
            abnormalEmptyText.setVisibility(View.VISIBLE);
            abnormalResultLayout.setVisibility(View.GONE);
            abnormalUploadButton.setVisibility(View.GONE);
        } else {
            // 计算异常数据
            int cntAbnormal = 0;
            for (int i = 0; i < ecgDataList.size(); i++) {
                if (ecgDataList.get(i).getEcgFileType().equalsIgnoreCase("1")) {
                    cntAbnormal += 1;
                }
            }

            if (cntAbnormal == 0)    // 没有异常数据
            {
                abnormalEmptyText.setVisibility(View.VISIBLE);
                abnormalResultLayout.setVisibility(View.GONE);
                abnormalUploadButton.setVisibility(View.GONE);
            } else  // 有异常数据
            {
                abnormalEmptyText.setVisibility(View.GONE);
                abnormalResultLayout.setVisibility(View.VISIBLE);
                abnormalUploadButton.setVisibility(View.VISIBLE);

                SpannableString ss = new SpannableString("( " + cntAbnormal + " )");
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB700")), 1, ss.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new RelativeSizeSpan(1.25f), 1, ss.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                abnormalCountText.setText(ss);
            }
        }
    }
    /**
     * Exception panel after an exception file is saved. When at least one type "1" record exists
     * it also moves collectState to "2" and swaps the progress bar for the start and end buttons,
     * with the counter back at "0 / 8 秒".
     */
    private void showCollectedState() {
        digestPictureView.setBackgroundResource(R.mipmap.icon_caiji_abnormal);
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.VISIBLE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        if (ecgDataList.size() == 0) {
            abnormalEmptyText.setVisibility(View.VISIBLE);
            abnormalResultLayout.setVisibility(View.GONE);
            abnormalUploadButton.setVisibility(View.GONE);
        } else {
            // 计算异常数据
            int cntAbnormal = 0;
            for (int i = 0; i < ecgDataList.size(); i++) {
                if (ecgDataList.get(i).getEcgFileType().equalsIgnoreCase("1")) {
                    cntAbnormal += 1;
                }
            }

            if (cntAbnormal == 0)    // 没有异常数据
            {
                abnormalEmptyText.setVisibility(View.VISIBLE);
                abnormalResultLayout.setVisibility(View.GONE);
                abnormalUploadButton.setVisibility(View.GONE);
            } else  // 有异常数据
            {
                abnormalEmptyText.setVisibility(View.GONE);
                abnormalResultLayout.setVisibility(View.VISIBLE);
                abnormalUploadButton.setVisibility(View.VISIBLE);

                SpannableString ss = new SpannableString("( " + cntAbnormal + " )");
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB700")), 1, ss.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new RelativeSizeSpan(1.25f), 1, ss.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                abnormalCountText.setText(ss);

                SpannableString ssCount = new SpannableString("( " + cntAbnormal + " )");

                collectState = "2";
                // Concatenating with a String keeps only the text, so the label is plain, for
                // example "已采集( 2 )".
                collectedCountText.setText("已采集" + ss);
                countdownText.setText(buildSpanText("0", "8 秒"));
                progressBar.setVisibility(View.GONE);
                collectEndButton.setVisibility(View.VISIBLE);
                // &#160; is a non-breaking space, so the gap between 开 and 始 cannot collapse or
                // break.
                startButton.setText(Html.fromHtml("开&#160始"));
                startButton.setBackgroundColor(getResources().getColor(R.color.knx_sdk_main_clolr2));
            }
        }
    }
    // 最后一个字符缩小显示
    private SpannableString buildSpanText(String firstStr, String secondStr) {
        // For ("0", "8 秒") this gives "0 / 8 秒", with only the last character "秒" at half size.
        SpannableString span = new SpannableString(firstStr + " / " + secondStr);
        span.setSpan(new RelativeSizeSpan(0.5f), span.length() - 1, span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * Holter panel, shown when the holter item is picked.
     */
    private void showHolterState() {
        digestPictureView.setBackgroundResource(R.mipmap.icon_holter_star);
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.VISIBLE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }
    /**
     * The same bottom panel as showMonitorMode, with the notice "普通模式" and the resting icon.
     */
    private void showNormalMode() {
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);

        // 初始化计时器
        elapsedTimeHint.setVisibility(View.GONE);
        countTimerEcgView.setText("00:00:00");
        countTimerEcgView.setVisibility(View.GONE);

        // 显示模式提示
        factoryModeNoticeView.setVisibility(View.VISIBLE);
        factoryModeNoticeView.setText("普通模式");
        digestPictureView.setBackgroundResource(R.mipmap.icon_caiji_star);
    }
    /**
     * Factory monitoring screen: notice "监测模式" and the exception icon, with the timer reset and
     * hidden.
     */
    private void showMonitorState() {
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);

        // 显示模式提示
        factoryModeNoticeView.setVisibility(View.VISIBLE);
        factoryModeNoticeView.setText("监测模式");

        // 初始化计时器
        elapsedTimeHint.setVisibility(View.GONE);
        countTimerEcgView.setText("00:00:00");
        countTimerEcgView.setVisibility(View.GONE);

        digestPictureView.setBackgroundResource(R.mipmap.icon_caiji_abnormal);
    }
    /**
     * Running factory catch: shows str as the elapsed time with its hint and hides the mode
     * notice. It is called with "00:00:00" at start and with formatDuration's text on each package
     * update.
     */
    private void showFactoryStop(String str) {
        digestPictureView.setBackgroundResource(R.mipmap.icon_caiji_factory_stop);
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);

        countTimerEcgView.setText(str);
        countTimerEcgView.setVisibility(View.VISIBLE);
        elapsedTimeHint.setVisibility(View.VISIBLE);

        factoryModeNoticeView.setVisibility(View.GONE);
        factoryModeNoticeView.setText("普通模式");

        if (hintLayout.getVisibility() == View.VISIBLE) {
            hintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the first occurrence of each string in the original order, changing the list in place
     * and returning it: ["3", "5", "3"] becomes ["3", "5"].
     */
    public List<String> removeDuplicates(List<String> list) {
        Set<String> set = new LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * Creates the monitor once, as an anonymous InteractMonitorData subclass whose overrides
     * handle the device events below, and sets the allowed MACs every time it runs.
     * handleCollectMessage calls it before validateUserInfo starts the search, so the callbacks
     * exist before the first event.
     */
    private void initMonitor() {

        if (monitorData == null) {
            monitorData = new InteractMonitorData(this, getResources().getIdentifier("digestMainView", "id", getPackageName()), ECGGlobalSettings.getCollectMode(), getResources().getIdentifier("wr_rootView", "id", getPackageName()), 1, "cc1612", dataList, getResources().getIdentifier("knx_img_loading", "id", getPackageName())) {

                /**
                 * 心电文件保存结果回调
                 * @param saveState true 表示保存成功
                 */
                @Override
                public void binFileIsAlreadySave(boolean saveState, String fileName, String absPath, final int catchType) {
                    // When the last transfer recorded lost packets (mSdkBody is non-empty and
                    // mNoSdkBody is not "0"), a feedback report is posted before the record is
                    // built; the report's outcome is only logged.
                    if (saveState) {
                        if (AppBluetoothMsg.mSdkBody != null && (!"".equals(AppBluetoothMsg.mSdkBody)) && (!"0".equals(AppBluetoothMsg.mNoSdkBody))) {
                            String mSdkBody = AppBluetoothMsg.mSdkBody;
                            List<String> strList = new ArrayList<String>();
                            // Lost package numbers are split on the full-width comma and
                            // de-duplicated; the loop then prepends each one, so ["a", "b"]
                            // becomes "b，a，".
                            String[] splitBySdk = mSdkBody.split("，");
                            for (int i = 0; i < splitBySdk.length; i++) {
                                strList.add(splitBySdk[i]);
                            }
                            List<String> noDuplicatesList = removeDuplicates(strList);
                            String string = "";
                            for (int i = 0; i < noDuplicatesList.size(); i++) {
                                string = noDuplicatesList.get(i) + "，" + string;
                            }
                            JSONObject jsonObject = new JSONObject();
                            HashMap<String, String> params = new HashMap<>();
                            try {
                                if (!TextUtils.isEmpty(ECGGlobalSettings.getAppId())) {
                                    jsonObject.put("app_id", ECGGlobalSettings.getAppId());
                                } else {
                                    jsonObject.put("app_id", "");
                                }
                                if (!TextUtils.isEmpty(AppBluetoothMsg.mTargetMac)) {
                                    jsonObject.put("device_mac", AppBluetoothMsg.mTargetMac);
                                } else {
                                    jsonObject.put("device_mac", "");
                                }
                                if (!TextUtils.isEmpty(AppBluetoothMsg.mCurrentVersionDetails)) {
                                    jsonObject.put("device_version", AppBluetoothMsg.mCurrentVersionDetails);
                                } else {
                                    jsonObject.put("device_version", "");
                                }
                                jsonObject.put("GPS", "on");
                                jsonObject.put("user_id", AppBluetoothMsg.user_id);
                                jsonObject.put("body", "丢包序号(" + string + ");未补回(" + AppBluetoothMsg.mNoSdkBody + ")。");
                                LogUtils.e(" jsonObject.toString();-->" + jsonObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            params.put("content", jsonObject.toString());
                            params.put("feedback_type", "4");
                            params.put("app_type", "7");
                            params.put("app_version", "1.5.4");
                            params.put("terminal_brand", Build.BRAND + "");
                            params.put("terminal_os", "2");
                            params.put("terminal_model", Build.MODEL + "[" + Build.VERSION.RELEASE + "]");
                            NetworkUtil.NetWorkType netWorkType = NetworkUtil.getNetworkType(EcgCollectingActivity.this);
                            String netType = "wifi";
                            // 2G and 3G are both reported as "3g", 4G as "4g", and every other
                            // network type as "wifi".
                            if (netWorkType == NetworkUtil.NetWorkType.NET_2_G || netWorkType == NetworkUtil.NetWorkType.NET_3_G) {
                                netType = "3g";
                            } else if (netWorkType == NetworkUtil.NetWorkType.NET_4_G) {
                                netType = "4g";
                            }
                            params.put("network_type", netType);


                            OkHttpUtil.getInstance().post(ServerAddress.getFeedbackUrl(), params, new OkHttpUtil.NetCall() {
                                @Override
                                public void success(Call call, Response response) {
                                    String result = "";
                                    try {
                                        result = response.body().string();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    Log.e("------------result", "-----------" + result);
                                }

                                @Override
                                public void failed(Call call, IOException e) {
                                    LogUtils.v("e--->" + e.toString());
                                }
                            });


                        }

                        // DeviceInfo returns the id and serial joined by a comma; the first part
                        // becomes deviceId and the second deviceSerial.
                        DeviceInfo mDeviceInfo = new DeviceInfo();
                        String deviceIdAndSerial = mDeviceInfo.getDeviceId(EcgCollectingActivity.this);
                        String[] device = deviceIdAndSerial.split(",");
                        if (device != null && device.length != 0) {
                            deviceId = device[0];
                            deviceSerial = device[1];
                        } else {
                            deviceSerial = "";
                            deviceId = "";
                        }
                        String deviceMac = "";
                        String deviceVersion = "";
                        // When ECGGlobalSettings.getCollectMode() is false, the record's MAC and
                        // version stay empty.
                        if (ECGGlobalSettings.getCollectMode()) {
                            deviceMac = AppBluetoothMsg.g_receiveDataFromDevice.getTargetMac();
                            deviceVersion = "" + AppBluetoothMsg.g_receiveDataFromDevice.getRemoteConnectedDeviceVersion();
                        }
                        // catchType goes into the record as text: 0 for a resting file and 1 for
                        // an exception file, matching the panels chosen below.
                        final ECGData ecgData = new ECGData(fileName, absPath, System.currentTimeMillis(), deviceMac, deviceVersion, Build.BRAND + "", Build.MODEL + "", "1.5.4", getPackageName(), Build.VERSION.SDK_INT + "", deviceSerial, deviceId, EcgCollectingActivity.getVersionCode(EcgCollectingActivity.this) + "", catchType + "");
                        // ecgDataList and the views are changed on the UI thread. The branch is
                        // chosen by observer mode first, then collectMode, then collectState.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Observer mode "1" keeps every file; a file saved in "00" returns
                                // all records to the caller at once, otherwise the panel for the
                                // file's type is shown and mode switching is enabled again.
                                if (ECGGlobalSettings.getObserverMode().equals("1")) {
                                    ecgDataList.add(ecgData);
                                    if (collectState.equals("00")) {
                                        finishCollectNoUpload();
                                    } else {
                                        SpannableString msp = new SpannableString("正在采集，还剩 -- 秒结束");
                                        msp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        collectingNoticeView.setText(msp);
                                        if (catchType == 0) {
                                            fileSourceType = 0;
                                            showNormalState();
                                        } else if (catchType == 1) {
                                            fileSourceType = 3;
                                            showCollectedState();
                                        }
                                        Log.i("blb", "file source type:" + fileSourceType + ", " + catchType);
                                        modeSwitchIcon.setEnabled(true);
                                    }
                                } else if (ECGGlobalSettings.getObserverMode().equals("0")) {
                                    // Mode "1" uploads each file as soon as it is saved and does
                                    // not add it to ecgDataList.
                                    if (collectMode.equals("1")) {
                                        uploadWithLocation(ecgData);
                                        if (catchType == 0) {
                                            fileSourceType = 0;
                                            showNormalState();
                                        } else if (catchType == 1) {
                                            fileSourceType = 3;
                                            showCollectedState();
                                        }
                                        Log.i("blb", "file source type:" + fileSourceType + ", " + catchType);
                                        modeSwitchIcon.setEnabled(true);
                                    } else {
                                        ecgDataList.add(ecgData);
                                        // A file saved in "00" with user info opens
                                        // NormalModeUploadActivity for this one record and closes
                                        // the screen; without user info it falls to the panel
                                        // update.
                                        if (collectState.equals("00") && userInfo != null) {
                                            //进入心电上传界面
                                            Intent intent = new Intent(EcgCollectingActivity.this, NormalModeUploadActivity.class);
                                            intent.putExtra("ecg_user_info", userInfo);
                                            intent.putExtra("ecg_finish_data", ecgData);
                                            startActivity(intent);
                                            finishHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    EcgCollectingActivity.this.finish();
                                                }
                                            }, 100);

                                        } else {
                                            SpannableString msp = new SpannableString("正在采集，还剩 -- 秒结束");
                                            msp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            collectingNoticeView.setText(msp);
                                            if (catchType == 0) {
                                                fileSourceType = 0;
                                                showNormalState();
                                            } else if (catchType == 1) {
                                                fileSourceType = 3;
                                                showCollectedState();
                                            }
                                            Log.i("blb", "file source type:" + fileSourceType + ", " + catchType);
                                            modeSwitchIcon.setEnabled(true);
                                        }

                                    }
                                } else if (collectMode.equals("1")) {
                                    // Under other observer modes, such as "2", mode "1" also
                                    // uploads at once, a file saved in "00" ends the session
                                    // through saveAndFinish, and any other file is kept with the
                                    // matching panel shown.
                                    uploadWithLocation(ecgData);
                                    if (catchType == 0) {
                                        fileSourceType = 0;
                                        showNormalState();
                                    } else if (catchType == 1) {
                                        fileSourceType = 3;
                                        showCollectedState();
                                    }
                                    Log.i("blb", "file source type:" + fileSourceType + ", " + catchType);
                                    modeSwitchIcon.setEnabled(true);
                                } else if (collectState.equals("00")) {
                                    LogUtils.e("静息心电");
                                    ecgDataList.add(ecgData);
                                    saveAndFinish();
                                } else {
                                    ecgDataList.add(ecgData);
                                    SpannableString msp = new SpannableString("正在采集，还剩 -- 秒结束");
                                    msp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    collectingNoticeView.setText(msp);
                                    if (catchType == 0) {
                                        fileSourceType = 0;
                                        showNormalState();
                                    } else if (catchType == 1) {
                                        fileSourceType = 3;
                                        showCollectedState();
                                    }
                                    Log.i("blb", "file source type:" + fileSourceType + ", " + catchType);
                                    modeSwitchIcon.setEnabled(true);
                                }
                            }
                        });

                        Log.i("blb", "file name:" + fileName + ", absPath:" + absPath + ", obsermode:" + ECGGlobalSettings.getObserverMode() + ", file source type:" + fileSourceType + ", " + catchType);
                    } else {
                        Log.i("blb", "file not exist:");
                    }

                }

                @Override
                public void refreshExtraLeftTime(int timeLeft) {
                    if (collectMode.equals("0") || collectMode.equals("1")) {
                        // In modes "0" and "1" the bar is disabled once fewer than 2 seconds are
                        // left, so it takes no more presses until it is reset.
                        if (timeLeft < 2) {
                            progressBar.setEnabled(false);
                            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_collect_noenable));
                        }
                    }
                    if (timeLeft >= 0) {
                        // Spoken at one second left, at most once per collection, in mode "0"
                        // only, and only while nothing else is being spoken.
                        if (timeLeft == 1 && completionVoicePending && ECGGlobalSettings.isEcgcollectvoice() && collectMode.equals("0") && !voiceTools.isSpeaking()) {
                            speak("心电采集完毕");
                            completionVoicePending = false;
                        }

                        if (timeLeft == 1 && ECGGlobalSettings.isEcgcollectvoice() && (collectMode.equals("0") || collectMode.equals("1")) && connectDialog2 != null) {
                            if (connectDialog2.isShowing()) {
                                connectDialog2.dismiss();
                            }
                        }
                        if (collectingNoticeView != null) {
                            SpannableString msp = new SpannableString("正在采集，还剩 " + timeLeft + " 秒结束");
                            // The styled range covers the number with its spaces: for 15 the text
                            // is "正在采集，还剩 15 秒结束" and 7 to 11 is " 15 "; for 5 it is 7 to 10, " 5
                            // ".
                            if (timeLeft >= 10) {
                                msp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else {
                                msp.setSpan(new RelativeSizeSpan(1.5f), 7, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            collectingNoticeView.setText(msp);
                            // In "00" the counter shows elapsed seconds out of collectSeconds:
                            // with 15 total and 10 left it reads "5 / 15 秒". Other states use an
                            // 8-second scale, so 3 left reads "5 / 8 秒".
                            if (collectState.equals("00")) {
                                LogUtils.e("collecttotaltime-timeLeft-->"+(collectSeconds - timeLeft));
                                countdownText.setText(buildSpanText(collectSeconds - timeLeft + "", collectSeconds + " 秒"));
                                // The maximum is collectSeconds * 32, 480 steps for 15 seconds,
                                // and the bar advances one step per call.
                                progressBar.setMax(collectSeconds * 32);
                                progressBar.setProgress(collectCounter);
                                collectCounter++;
                            } else {
                                countdownText.setText(buildSpanText(8 - timeLeft + "", "8 秒"));
                            }
                        }


                    }
                }

                @Override
                public void totalPackageIndex(int packageIndex) {
                    lastPackageIndex = packageIndex;
                    if (lastPackageIndex >= 5) {
                        startButton.setEnabled(true);
                        if (!firstBatchReady) {
                            modeSwitchIcon.setEnabled(true);
                            firstBatchReady = !firstBatchReady;
                        }
                        if (countTimerEcgView.getVisibility() == View.VISIBLE) {
                            if (fileSourceType == 6 || fileSourceType == 8) {
                                // The elapsed package count goes through formatDuration, which
                                // treats 32 packages as one second: 9600 packages show "00:05:00",
                                // and the first count above 9600 presses startButton.
                                showFactoryStop(formatDuration(packageIndex - factoryCatchId));
                                if (packageIndex - factoryCatchId > 9600) {
                                    startButton.performClick();
                                }
                            }
                        }

                    }
                }

                /**
                 * 心电心率回调方法
                 */
                @Override
                public void heartRateChangeCallBack(int heartRate) {
                    // -1 is ignored. From 60 to 100 the icon turns green, from 20 to 59 or 101 to
                    // 310 it turns red; both start the pulse. Outside 20 to 310 the icon and
                    // colour are left as they were, and every reading other than -1 ends with the
                    // number as the text.
                    Log.v("hateChangeCallBac", heartRate + "");
                    if (heartRate != -1) {
                        if (heartRate > 310 || heartRate < 20) {
                            heartRateText.setText("--");
                        } else if (heartRate > 100 || heartRate < 60) {
                            alarmIconView.setImageResource(R.drawable.ecg_hong);
                            startPulseAnimation();
                            heartRateText.setText(heartRate + "");
                            heartRateText.setTextColor(Color.parseColor("#F85A46"));
                        } else {
                            alarmIconView.setImageResource(R.drawable.ecg_lv);
                            startPulseAnimation();
                            heartRateText.setText(heartRate + "");
                            heartRateText.setTextColor(Color.parseColor("#03C874"));
                        }
                        heartRateText.setText(heartRate + "");
                    }
                }

                /**
                 * 心电电量与导联状态回调方法
                 */
                @Override
                public void refreshPower_LeadFall(int power, int[] leadFall) {
                    // Updates the version label, the battery state and the lead state from one
                    // device report.
                    Drawable drawable;
                    String leadStatus = "";
                    if (AppBluetoothMsg.g_receiveDataFromDevice != null) {
                        StringBuffer deviceVersionContain = new StringBuffer(AppBluetoothMsg.g_receiveDataFromDevice.getRemoteConnectedDeviceVersion() + "");
                        // The version number gets "0" and then "." inserted after its first digit:
                        // 15 becomes "105" and then "1.05".
                        deviceVersionContain = deviceVersionContain.insert(1, "0");
                        deviceVersionContain = deviceVersionContain.insert(1, ".");
                        versionText.setText("型号：" + AppBluetoothMsg.mCurrentMode + "(" + deviceVersionContain + ")_1.5.4");
                    } else {
                        versionText.setText("SDK版本：V1.5.4");
                    }
                    batteryLevel = power;
                    /**
                     * 电量回调
                     */
                    if (power == 0) {
                        drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_kumedianliang);
                        batteryIcon.setImageDrawable(drawable);
                        batteryStatusText.setText("超低电");
                        if (connectErrorDialog == null || !connectErrorDialog.isShowing()) {
                            // Levels 0 and 1 open the connect-error dialog only while canBack is
                            // true and more than 40 lead readings have been counted.
                            // showConnectErrorDialog sets canBack to false, so the dialog opens at
                            // most once per screen.
                            if (canBack && leadReadingCount > 40) {
                                showConnectErrorDialog();
                            }
                        }
                    } else if (power == 1) {
                        drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_didianliang);
                        batteryIcon.setImageDrawable(drawable);
                        batteryStatusText.setText("低电量");
                        if (connectErrorDialog == null || !connectErrorDialog.isShowing()) {
                            if (canBack && leadReadingCount > 40) {
                                showConnectErrorDialog();
                            }
                        }
                    } else if (power == 2) {
                        drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_zhongdianliang);
                        batteryIcon.setImageDrawable(drawable);
                        batteryStatusText.setText("中电量");
                        // The level-2 toast shows once per activity, because lowPowerToastShown stays
                        // true after the first time.
                        if (!lowPowerToastShown) {
                            Toast t = Toast.makeText(EcgCollectingActivity.this, "心电记录仪电量不足，请更换新电池", Toast.LENGTH_SHORT);
                            t.show();
                            lowPowerToastShown = true;
                        }
                        if (connectErrorDialog != null && connectErrorDialog.isShowing()) {
                            connectErrorDialog.dismiss();
                        }
                    } else if (power == 3) {
                        drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_gandianliang);
                        batteryIcon.setImageDrawable(drawable);
                        batteryStatusText.setText("高电量");
                        if (connectErrorDialog != null && connectErrorDialog.isShowing()) {
                            connectErrorDialog.dismiss();
                        }
                    } else if (power == 4) {
                        drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_mandianliang);
                        batteryIcon.setImageDrawable(drawable);
                        batteryStatusText.setText("满电量");
                        if (connectErrorDialog != null && connectErrorDialog.isShowing()) {
                            connectErrorDialog.dismiss();
                        }
                    }
                    Drawable fDraw = null;
                    if (leadFall != null) {
                        // 1 不导联 0导联
                        if (leadFall.length == 8) {
                            // Entries 0 and 1 form one group and entries 2 to 7 the other; a value
                            // of 1 means that lead is off. A fault in both groups counts toward
                            // skinContactDialog, a fault in 0 or 1 only toward electrodeDialog, and a
                            // fault in 2 to 7 only toward looseBeltDialog. Each dialog opens when
                            // its counter reaches exactly 31. Its counter is zeroed only where
                            // this code dismisses it.
                            if ((leadFall[0] == 1 || leadFall[1] == 1) && (leadFall[2] == 1 || leadFall[3] == 1 || leadFall[4] == 1 || leadFall[5] == 1 || leadFall[6] == 1 || leadFall[7] == 1)) {
                                //脱落
                                if (connectErrorDialog == null || !connectErrorDialog.isShowing()) {
                                    // For example {1,0,0,0,0,0,1,0} lands here: a fault in both
                                    // groups counts toward skinContactDialog and closes the other
                                    // two dialogs.
                                    leadReadingCount++;
                                }
                                leadRecoveryCount = 0;
                                skinContactRecoveryCount = 0;
                                if (looseBeltDialog != null && looseBeltDialog.isShowing()) {
                                    looseBeltFaultCount = 0;
                                    looseBeltDialog.dismiss();
                                }
                                if (electrodeDialog != null && electrodeDialog.isShowing()) {
                                    electrodeFaultCount = 0;
                                    electrodeDialog.dismiss();
                                }
                                skinContactFaultCount++;
                                // skinContactDialog, electrodeDialog and looseBeltDialog are used here
                                // without a null check. handleCollectMessage builds them before
                                // this listener exists, so they are there for the first lead
                                // callback with 8 entries.
                                if (!skinContactDialog.isShowing()) {
                                    if (skinContactFaultCount == 31) {
                                        skinContactDialog.show();
                                    }
                                }

                                fDraw = getResources().getDrawable(R.mipmap.icon_caijixindian_daolyichang);
                                leadsNormal = false;
                                leadStatusText.setTextColor(Color.parseColor("#FC0E2B"));
                                leadStatus = "导联异常";
                            } else if (leadFall[0] == 1 || leadFall[1] == 1) {
                                // For example {0,1,0,0,0,0,0,0} lands here: a fault in entries 0
                                // or 1 only.
                                if (connectErrorDialog == null || !connectErrorDialog.isShowing()) {
                                    leadReadingCount++;
                                }
                                skinContactRecoveryCount++;
                                leadRecoveryCount = 0;
                                if (looseBeltDialog != null && looseBeltDialog.isShowing()) {
                                    looseBeltFaultCount = 0;
                                    looseBeltDialog.dismiss();
                                }
                                // skinContactRecoveryCount counts every reading that is not a two-group fault. It
                                // closes skinContactDialog when it reaches 31 while that dialog is
                                // open, and only the two-group branch leaves it untouched.
                                if (skinContactDialog != null && skinContactDialog.isShowing()) {
                                    if (skinContactRecoveryCount == 31) {
                                        skinContactFaultCount = 0;
                                        skinContactDialog.dismiss();
                                    }
                                }
                                electrodeFaultCount++;
                                if (!electrodeDialog.isShowing()) {
                                    if (electrodeFaultCount == 31) {
                                        electrodeDialog.show();
                                    }
                                }
                                fDraw = getResources().getDrawable(R.mipmap.icon_caijixindian_daolyichang);
                                leadsNormal = false;
                                leadStatusText.setTextColor(Color.parseColor("#FC0E2B"));
                                leadStatus = "导联异常";
                            } else if (leadFall[2] == 1 || leadFall[3] == 1 || leadFall[4] == 1 || leadFall[5] == 1 || leadFall[6] == 1 || leadFall[7] == 1) {
                                // For example {0,0,1,0,0,0,0,0} lands here: a fault in entries 2
                                // to 7 only.
                                if (connectErrorDialog == null || !connectErrorDialog.isShowing()) {
                                    leadReadingCount++;
                                }
                                skinContactRecoveryCount++;
                                leadRecoveryCount = 0;
                                if (electrodeDialog != null && electrodeDialog.isShowing()) {
                                    electrodeFaultCount = 0;
                                    electrodeDialog.dismiss();
                                }
                                if (skinContactDialog != null && skinContactDialog.isShowing()) {
                                    if (skinContactRecoveryCount == 31) {
                                        skinContactFaultCount = 0;
                                        skinContactDialog.dismiss();
                                    }
                                }
                                looseBeltFaultCount++;
                                if (!looseBeltDialog.isShowing()) {
                                    if (looseBeltFaultCount == 31) {
                                        looseBeltDialog.show();
                                    }
                                }
                                fDraw = getResources().getDrawable(R.mipmap.icon_caijixindian_daolyichang);
                                leadsNormal = false;
                                leadStatusText.setTextColor(Color.parseColor("#FC0E2B"));
                                leadStatus = "导联异常";
                            } else {
                                // All eight entries are 0, so the leads are reported normal.
                                if (connectErrorDialog == null || !connectErrorDialog.isShowing()) {
                                    leadReadingCount++;
                                }
                                skinContactRecoveryCount++;
                                // leadRecoveryCount counts normal readings only while one of the three lead
                                // dialogs is open. At the 31st such reading every open one is
                                // closed and its own counter zeroed. Any faulty reading sets
                                // leadRecoveryCount back to 0.
                                if (looseBeltDialog.isShowing() || electrodeDialog.isShowing() || skinContactDialog.isShowing()) {
                                    leadRecoveryCount++;
                                }
                                if (looseBeltDialog != null && looseBeltDialog.isShowing() && leadRecoveryCount == 31) {
                                    looseBeltFaultCount = 0;
                                    looseBeltDialog.dismiss();
                                }
                                if (electrodeDialog != null && electrodeDialog.isShowing() && leadRecoveryCount == 31) {
                                    electrodeFaultCount = 0;
                                    electrodeDialog.dismiss();
                                }
                                if (skinContactDialog != null && skinContactDialog.isShowing() && leadRecoveryCount == 31) {
                                    skinContactFaultCount = 0;
                                    skinContactDialog.dismiss();
                                }
                                fDraw = getResources().getDrawable(R.mipmap.icon_caijixindian_daolzhengc);
                                leadStatusText.setTextColor(Color.parseColor("#FFFFFF"));
                                leadsNormal = true;
                                leadStatus = "导联正常";
                            }


                        }
                    }
                    // When leadFall is null or not 8 long, fDraw stays null and the status is
                    // empty, so the lead icon and text are cleared.
                    leadIcon.setImageDrawable(fDraw);
                    leadStatusText.setText(leadStatus);
                }

                /**
                 * 连接设备回调方法
                 */
                @Override
                public void connectedRemoteDevice() {
                    // Marks the first connection, closes the connection prompt, shows the link as
                    // connected, broadcasts the MAC with a send time, resets lastPackageIndex to 0
                    // and shows the resting panel.
                    firstConnected = true;
                    if (bluetoothStateDialog != null && bluetoothStateDialog.isShowing()) {
                        bluetoothStateDialog.dismiss();
                    }
                    remoteDeviceMac = getRemoteDeviceMac();
                    Drawable blueConnected = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyalianjizho);
                    bluetoothIcon.setImageDrawable(blueConnected);
                    bluetoothStatusText.setText("已连接");

                    /**
                     * 广播发送已连接心电采集仪的MAC地址
                     */
                    Intent intent = new Intent("ecg.knx.remote.connected.macAddress");
                    intent.putExtra("ecg_connected_mac", remoteDeviceMac);
                    intent.putExtra("ecg_send_broadcast_time", (System.currentTimeMillis() + ""));
                    EcgCollectingActivity.this.sendBroadcast(intent);

                    lastPackageIndex = 0;
                    showNormalState();
                }

                /**
                 * 蓝牙已断开回调方法
                 */
                @Override
                public void disconnectedRemoteDevice() {
                    // Marks the link as lost; after a one-second pause it reports either a started
                    // holter or a disconnect.
                    Drawable blueDisconnected = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyaguanb);
                    bluetoothIcon.setImageDrawable(blueDisconnected);
                    bluetoothStatusText.setText("已断开");
                    leadStatusText.setText("---");
                    batteryStatusText.setText("---");
                    // This sleep blocks whichever thread delivers the callback for one second.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // With holterStarted set, the disconnect is reported as "动态心电已启动", and OK
                    // closes the screen 500 ms later unless it is already destroyed.
                    if (holterStarted) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (holterStartingDialog != null && holterStartingDialog.isShowing()) {
                                    holterStartingDialog.dismiss();
                                }
                                if (dynamicEcgDialog == null || !dynamicEcgDialog.isShowing()) {
                                    dynamicEcgDialog = new SelfDialogs(EcgCollectingActivity.this, false, "#03C874");
                                    dynamicEcgDialog.setMessages(false, null, false, null, false, null);
                                    dynamicEcgDialog.setTitleText("动态心电已启动");
                                    dynamicEcgDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick() {
                                            finishHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (dynamicEcgDialog != null && dynamicEcgDialog.isShowing()) {
                                                        dynamicEcgDialog.cancel();
                                                    }
                                                    if (!EcgCollectingActivity.this.isDestroyed()) {
                                                        EcgCollectingActivity.this.finish();
                                                    }
                                                }
                                            }, 500);
                                        }
                                    });
                                    dynamicEcgDialog.show();
                                }
                            }
                        });
                    } else if ((bluetoothStateDialog != null) && (!bluetoothStateDialog.isShowing())) {
                        if (ECGGlobalSettings.isEcgcollectvoice()) {
                            // countdownStep 0 or above interrupts current speech. -1 speaks only
                            // when nothing is playing, and other negative values stay silent.
                            if (countdownStep >= 0) {
                                voiceTools.stop();
                                speak("心电采集仪断开");
                            } else if (countdownStep == -1) {
                                if (!voiceTools.isSpeaking()) {
                                    speak("心电采集仪断开");
                                }
                            }
                        }
                        if ((bluetoothClosedDialog != null) && (!bluetoothClosedDialog.isShowing())) {
                            connectFailDialog.show();
                        }

                        if (countdownStep >= 0) {
                            if (refreshTask != null && refreshTimer != null) {
                                refreshTask.cancel();
                                refreshTimer.cancel();
                            }
                        }
                    }
                }

                @Override
                public void bluetoothOff() {

                }

                /**
                 * 蓝牙已关闭回调方法
                 */
                @Override
                public void bluetoothOffing() {
                    if (ECGGlobalSettings.isEcgcollectvoice()) {
                        if (countdownStep >= 0) {
                            voiceTools.stop();
                            speak("心电采集仪断开");
                        } else if (countdownStep == -1) {
                            if (!voiceTools.isSpeaking()) {
                                speak("心电采集仪断开");
                            }
                        }
                    }
                    Drawable blueOff = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyaguanb);
                    bluetoothIcon.setImageDrawable(blueOff);
                    bluetoothStatusText.setText("蓝牙关闭");
                    if (countdownStep >= 0) {
                        if (refreshTask != null && refreshTimer != null) {
                            refreshTask.cancel();
                            refreshTimer.cancel();
                        }
                    }
                }

                /**
                 * 蓝牙开启后的回调方法
                 */
                @Override
                public void bluetoothOn() {
                }

                @Override
                public void bluetoothOning() {
                    Drawable blueOn = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
                    bluetoothIcon.setImageDrawable(blueOn);
                    bluetoothStatusText.setText("蓝牙打开");
                }

                /**
                 * 搜索完成回调方法
                 */
                @Override
                public void discoveryFinish(int result) {
                    // Result 1 asks the user about the missing device. It does so only while no
                    // fail, closed or exit dialog shows and the activity is alive. Any other
                    // result only sets isConnected.
                    if (result == 1) {
                        if (connectFailDialog != null && !connectFailDialog.isShowing()) {
                            if ((bluetoothClosedDialog != null) && (!bluetoothClosedDialog.isShowing()) && (!isDestroyed())) {
                                if ((exitCollectDialog == null) || ((exitCollectDialog != null) && (!exitCollectDialog.isShowing()))) {
                                    if (ECGGlobalSettings.isEcgcollectvoice() && !voiceTools.isSpeaking()) {
                                        speak("未连接上心电采集仪");
                                    }
                                    bluetoothStateDialog.show();
                                }
                            }
                        }
                    } else {
                        isConnected = true;
                    }
                }

                /**
                 * holter指令发送结果回调
                 */
                @Override
                public void sendHolterCmdResult(boolean result) {
                    Log.i("blb", "holter result:" + result);
                    if (result) {
                        holterStarted = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (holterStartingDialog != null && holterStartingDialog.isShowing()) {
                                    holterStartingDialog.dismiss();
                                }
                                if (dynamicEcgDialog == null || !dynamicEcgDialog.isShowing()) {
                                    dynamicEcgDialog = new SelfDialogs(EcgCollectingActivity.this, false, "#03C874");
                                    dynamicEcgDialog.setMessages(false, null, false, null, false, null);
                                    dynamicEcgDialog.setTitleText("动态心电已启动");
                                    dynamicEcgDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick() {
                                            finishHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (dynamicEcgDialog != null && dynamicEcgDialog.isShowing()) {
                                                        dynamicEcgDialog.cancel();
                                                    }
                                                    if (!EcgCollectingActivity.this.isDestroyed()) {
                                                        EcgCollectingActivity.this.finish();
                                                    }
                                                }
                                            }, 500);
                                        }
                                    });
                                    dynamicEcgDialog.show();
                                }
                            }
                        });
                    } else {//开启失败，提示更换设备
                        holterStarted = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (holterStartingDialog != null && holterStartingDialog.isShowing()) {
                                    holterStartingDialog.dismiss();
                                }
                                final SelfDialogs dialog = new SelfDialogs(EcgCollectingActivity.this, false, "#03C874");
                                dialog.setTitleText("动态心电启动失败");
                                dialog.show();
                                dialog.setMessages(false, null, false, null, false, "请更换设备，或联系客服 000-000-0000 购买新的设备。");
                                dialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.cancel();
                                        }
                                        if (!EcgCollectingActivity.this.isDestroyed()) {
                                            EcgCollectingActivity.this.finish();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void connectedSuccess() {
                    startCollecting();
                    Toast.makeText(EcgCollectingActivity.this, "波形稳定后再点击开始", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void getVersionFailed() {
                    final SelfDialogs dialog = new SelfDialogs(EcgCollectingActivity.this, false, "#03C874");
                    dialog.setMessages(false, null, false, null, false, null);
                    dialog.setTitleText("获取版本号失败");
                    dialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            dialog.dismiss();
                            EcgCollectingActivity.this.finish();
                        }
                    });
                    dialog.show();
                }
            };
        }
        monitorData.setTargetDeviceMacs(allowedMacs);
    }

    /**
     * Creates the speech helper on the application context if it is missing, so speaking never
     * needs the earlier init.
     */
    private void speak(String words){
        if(voiceTools == null) voiceTools = new VoiceTools(getApplicationContext());
        voiceTools.speakText(words);
    }

    /**
     * Starts the heart icon's pulse only when none is running: scale 1 to 1.3 on both axes over
     * 800 ms, repeated without end. Readings that arrive while it runs do not restart it;
     * onDestroy ends it.
     */
    private void startPulseAnimation(){
        if(alphaValues==null || scaleValues==null || pulseAnimator==null || !pulseAnimator.isRunning()){
            alphaValues = PropertyValuesHolder.ofFloat("scaleX",1f,1.1f,1.2f,1.3f);
            scaleValues = PropertyValuesHolder.ofFloat("scaleY",1f,1.1f,1.2f,1.3f);
            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(alarmIconView,alphaValues,scaleValues);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setDuration(800);
            pulseAnimator.start();
        }
    }

    /**
     * BACK follows the same rules as the back icon.
     */
    @Override
    public void onBackPressed() {
        Log.i("blb", "-----back pressed");
        confirmExit();
    }

    /**
     * The default adapter is fetched once and cached in bluetoothAdapter.
     */
    private boolean isBluetoothEnabled() {
        if(bluetoothAdapter==null) bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.isEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Writes "name, 男/女, age" into holterStartDialog's user line. If the birthday does not parse,
     * parseBirthday returns null, calculateAge throws, and the catch shows only name and sex.
     */
    private void showSelectedUserInfo(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, and only while the holter start dialog is shown with its
                // user-info section visible.
                if(holterStartDialog!=null && holterStartDialog.isShowing()){
                    ViewGroup layout = (ViewGroup)holterStartDialog.findViewById(getResources().getIdentifier("wr_selectUserBasicInfo","id",getPackageName()));
                    if(layout.getVisibility() ==View.VISIBLE){
                        TextView textView = (TextView) holterStartDialog.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));
                        try{
                            textView.setText(holterUser.getUserName()+", "+(holterUser.getSex().equalsIgnoreCase("1")?"男":"女")+", "+calculateAge(parseBirthday(holterUser.getBirthday())));
                        }catch (Exception ex){
                            ex.printStackTrace();
                            textView.setText(holterUser.getUserName()+", "+(!holterUser.getSex().equalsIgnoreCase("1")?"女":"男"));
                        }
                    }
                }
            }
        });
    }

    /**
     * Age in whole years: the year difference, minus one when this year's birthday has not come
     * yet. Example: with today in month 3, day 10 and a birthday in month 3, day 12, the
     * difference is reduced by one.
     */
    private int calculateAge(Date birthDay) {
        Calendar cal = Calendar.getInstance();
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }
        return age;
    }

    /**
     * Parses "yyyy-MM-dd" and returns null on any failure instead of throwing.
     */
    public Date parseBirthday(String birthday) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = simpleDateFormat.parse(birthday);
            return date;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析用户信息，组装成发送给设备的数据帧
     */
    private String buildPersonInfoFrame(PersonInfoFor24Hours personInfoFor24Hours) {
        // A 27-byte frame: bytes 0 to 4 are a fixed header, bytes 5 to 14 the name in GBK, bytes
        // 15 to 24 the birth date, sex and current time, byte 25 a check byte and byte 26 a fixed
        // tail.
        byte[] bytes = new byte[27];
        byte HEAD_1 = (byte) 0xaa;
        byte HEAD_2 = 0x55;
        byte CMD = 0x07;
        byte CMD_REPLY = 0x14;
        byte TAIL = (byte) 0xcb;

        bytes[0] = HEAD_1;
        bytes[1] = HEAD_2;
        bytes[2] = CMD;
        bytes[3] = CMD_REPLY;
        // Byte 4 is bytes 2 and 3 XORed together.
        bytes[4] = (byte) (bytes[2] ^ bytes[3]);

        byte[] name = null;
        try {
            name = personInfoFor24Hours.getName().getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (name != null) {
            // 姓名字段固定占 10 个字节
            System.arraycopy(name, 0, bytes, 5, Math.min(name.length, 10));
            for (int i = name.length; i < 10; i++) {
                bytes[i + 5] = 0x00;
            }
        } else {
            for (int i = 0; i < 10; i++) {
                bytes[i + 5] = 0x00;
            }
        }
        bytes[15] = personInfoFor24Hours.getBirthYear();
        bytes[16] = personInfoFor24Hours.getBirthMonth();
        bytes[17] = personInfoFor24Hours.getBirthDay();
        bytes[18] = personInfoFor24Hours.getSex();
        bytes[19] = personInfoFor24Hours.getYear();
        bytes[20] = personInfoFor24Hours.getMonth();
        bytes[21] = personInfoFor24Hours.getDay();
        bytes[22] = personInfoFor24Hours.getHour();
        bytes[23] = personInfoFor24Hours.getMinute();
        bytes[24] = personInfoFor24Hours.getSecond();
        // Byte 25 starts as byte 5 and XORs in bytes 6 to 24, so it is the XOR of bytes 5 to 24.
        bytes[25] = bytes[5];
        for (int i = 6; i < 25; i++) {
            bytes[25] = (byte) (bytes[25] ^ bytes[i]);
        }
        bytes[26] = TAIL;

        return ReceiveDataFromDevice.bytesToHexString(bytes, bytes.length);
    }

    /**
     * 判断服务器是否允许采集
     */
    private void checkServerPermission(ServerResponseResult serverResponseResult) {
        Log.i("blb", "request server count1");
        if (ECGGlobalSettings.getAppId().equalsIgnoreCase("YOUR_APP_ID_1") ||
                ECGGlobalSettings.getAppId().equalsIgnoreCase("YOUR_APP_ID_2") ||
                ECGGlobalSettings.getAppId().equalsIgnoreCase("YOUR_APP_ID_3") ||
                ECGGlobalSettings.getAppId().equalsIgnoreCase("YOUR_APP_ID_4")) {
            Log.i("blb", "start interface");
            Message message = dataHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putString("ret_code", "00000");
            data.putString("err_msg", "");
            message.arg1 = 1;
            message.setData(data);
            message.what = 301;
            dataHandler.sendMessage(message);
        } else {
            requestServerCount(serverResponseResult);
        }
    }

    /**
     * Posts the app credentials and serial list to the collect-check endpoint as a multipart form
     * with 10 s connect and 15 s write timeouts. Every outcome ends as a 301 message on
     * dataHandler, so handleCollectMessage runs on the main thread whatever happened.
     */
    private void requestServerCount(final ServerResponseResult serverResponseResult) {
        String url = ServerAddress.getCollectCheckUrl();  //判断服务器设备数量

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBodyBuilder.addFormDataPart("app_id", ECGGlobalSettings.getAppId())
                .addFormDataPart("app_secret", ECGGlobalSettings.getAppSecret())
                .addFormDataPart("method", "sdk.collect");
        if (!TextUtils.isEmpty(deviceSnList))
            multipartBodyBuilder.addFormDataPart("sn_belt", deviceSnList);
        MultipartBody multipartBody = multipartBodyBuilder.build();
        Request request = new Request.Builder().url(url).post(multipartBody).build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override  //异步请求使用
            public void onFailure(Call call, IOException e) {
                // Only the failure path calls serverResponseResult. All paths send 301 with arg1 1
                // for success and 0 for failure.
                serverResponseResult.responseResult(false, "");
                Message message = dataHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("ret_code", "11601");
                data.putString("err_msg", "请求错误");
                message.arg1 = 0;
                message.setData(data);
                message.what = 301;
                dataHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i("blb", "-------request server count's response string:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 0) {
                        Log.i("blb", "----------response successful");
                        JSONObject dataObjects = jsonObject.optJSONObject("data");
                        // allow_ecg_data "1" later lets saveAndFinish return the file paths as
                        // well.
                        allowEcgData = dataObjects.optString("allow_ecg_data");
                        JSONArray macAddrsJArray = dataObjects.optJSONArray("mac_addr");
                        if (macAddrsJArray != null && macAddrsJArray.length() > 0) {
                            for (int i = 0; i < macAddrsJArray.length(); i++) {
                                // Each element holds its own "mac_addr"; the addresses are
                                // appended to any MACs from the intent, so the same address can
                                // appear twice.
                                String macAddress = (String) macAddrsJArray.getJSONObject(i).get("mac_addr");
                                if (allowedMacs == null) {
                                    allowedMacs = new ArrayList<String>();
                                    allowedMacs.add(macAddress);
                                } else {
                                    allowedMacs.add(macAddress);
                                }
                            }
                        }

                        Log.i("blb", "start interface");
                        Message message = dataHandler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("ret_code", "00000");
                        data.putString("err_msg", "");
                        message.arg1 = 1;
                        message.setData(data);
                        message.what = 301;
                        dataHandler.sendMessage(message);
                    } else {
                        // Code 11049 counts as success when the caller supplied allowed MACs;
                        // every other non-zero code is passed on with the server's message.
                        if (jsonObject.optInt("code") == 11049 && (allowedMacs != null && allowedMacs.size() > 0)) {
                            Log.i("blb", "start interface");
                            Message message = dataHandler.obtainMessage();
                            Bundle data = new Bundle();
                            data.putString("ret_code", "00000");
                            data.putString("err_msg", "");
                            message.arg1 = 1;
                            message.setData(data);
                            message.what = 301;
                            dataHandler.sendMessage(message);
                        } else {
                            Message message = dataHandler.obtainMessage();
                            Bundle data = new Bundle();
                            data.putString("ret_code", jsonObject.optInt("code") + "");
                            data.putString("err_msg", jsonObject.optString("msg") + "");
                            message.arg1 = 0;
                            message.setData(data);
                            message.what = 301;
                            dataHandler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON ends as 11602.
                    Log.i("blb", "----------JSONExceptione");
                    Message message = dataHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("ret_code", "11602");
                    data.putString("err_msg", "json转化错误");
                    message.arg1 = 0;
                    message.setData(data);
                    message.what = 301;
                    dataHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Returns 0 when the package information cannot be read.
     */
    public static synchronized int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Converts a package count to HH:mm:ss at 32 packages per second: 3937 packages give 123
     * seconds, shown as "00:02:03".
     */
    private String formatDuration(long duration) {
        duration /= 32;
        long s = duration % 60;
        duration /= 60;
        long m = duration % 60;
        duration /= 60;
        long h = duration;
        String time = (h < 10 ? ("0" + h) : (h + "")) + ":" + (m < 10 ? ("0" + m) : (m + "")) + ":" + (s < 10 ? ("0" + s) : (s + ""));
        return time;
    }

    ////////////////////////////////////SelfDialogs////////////////////////////////////////////////
    private void showStartDialog() {
        // No start dialog while lastPackageIndex is positive. Otherwise any loading dialog is closed
        // first so the two do not overlap.
        if(lastPackageIndex > 0) return;
        if(loadingDialog!=null && loadingDialog.isShowing()) loadingDialog.cancel();
        cancelDialog.show();
    }

    /**
     * 验证用户信息
     */
    private void validateUserInfo(Bundle resultDatas) {
        if (("1".equals(ECGGlobalSettings.getObserverMode()) || "2".equals(ECGGlobalSettings.getObserverMode()))
                && !collectMode.equals("1")) {
            monitorData.startSearch();
        } else {
            Intent intent = new Intent();
            if (resultDatas == null) {
                finishWithResult(intent, "11601", "无采集权限");
            } else {
                if (!resultDatas.getString("ret_code").equals("00000")) {
                    finishWithResult(intent,resultDatas.getString("ret_code"), resultDatas.getString("err_msg") );
                } else {
                    if (userInfo == null || TextUtils.isEmpty(userInfo.getName())) {
                        finishWithResult(intent,ValidationMessages.NAME_CODE, ValidationMessages.NAME_EMPTY_MSG);
                    } else if (!CollectTools.isValidName(userInfo.getName())) {
                        finishWithResult(intent,ValidationMessages.NAME_CODE, ValidationMessages.NAME_INVALID_MSG);
                    } else if (TextUtils.isEmpty(userInfo.getSex())) {
                        finishWithResult(intent,ValidationMessages.SEX_CODE, ValidationMessages.SEX_EMPTY_MSG);
                    } else if (!CollectTools.isValidSex(userInfo.getSex())) {
                        finishWithResult(intent,ValidationMessages.SEX_CODE, ValidationMessages.SEX_INVALID_MSG);
                    } else if (TextUtils.isEmpty(userInfo.getBirthday())) {
                        finishWithResult(intent,ValidationMessages.BIRTHDAY_CODE, ValidationMessages.BIRTHDAY_EMPTY_MSG);
                    } else if (!CollectTools.isValidBirthday(userInfo.getBirthday())) {
                        finishWithResult(intent,ValidationMessages.BIRTHDAY_CODE, ValidationMessages.BIRTHDAY_INVALID_MSG);
                    } else if (TextUtils.isEmpty(userInfo.getPhoneNumber())) {
                        finishWithResult(intent,ValidationMessages.PHONE_CODE, ValidationMessages.PHONE_EMPTY_MSG);
                    } else if (!CollectTools.isPhoneFormat(userInfo.getPhoneNumber())) {
                        finishWithResult(intent,ValidationMessages.PHONE_CODE, ValidationMessages.PHONE_FORMAT_INVALID_MSG);
                    } else if (!CollectTools.isPhoneAccepted(userInfo.getPhoneNumber())) {
                        finishWithResult(intent,ValidationMessages.PHONE_CODE, ValidationMessages.PHONE_NOT_ACCEPTED_MSG);
                    } else if (TextUtils.isEmpty(userInfo.getUserId())) {
                        finishWithResult(intent,ValidationMessages.USER_ID_CODE, ValidationMessages.USER_ID_EMPTY_MSG);
                    } else if (!CollectTools.isUserIdFormat(userInfo.getUserId())) {
                        finishWithResult(intent,ValidationMessages.USER_ID_CODE, ValidationMessages.USER_ID_FORMAT_INVALID_MSG);
                    } else if (!CollectTools.isUserIdAccepted(userInfo.getUserId())) {
                        finishWithResult(intent,ValidationMessages.USER_ID_CODE, ValidationMessages.USER_ID_NOT_ACCEPTED_MSG);

                    }  else if (!TextUtils.isEmpty(String.valueOf(userInfo.getPacemakerInd())) && !CollectTools.isValidPacemakerInd(String.valueOf(userInfo.getPacemakerInd()))) {
                        finishWithResult(intent,ValidationMessages.PACEMAKER_CODE, ValidationMessages.PACEMAKER_INVALID_MSG);
                    } else if (!TextUtils.isEmpty(userInfo.getIdCard()) && !CollectTools.isValidIdCard(String.valueOf(userInfo.getIdCard()))) {
                        finishWithResult(intent,ValidationMessages.ID_CARD_CODE, ValidationMessages.ID_CARD_INVALID_MSG);
                    } else if (!TextUtils.isEmpty(userInfo.getPhysSign()) && !CollectTools.isValidFreeText(String.valueOf(userInfo.getPhysSign()))) {
                        finishWithResult(intent,ValidationMessages.PHYS_SIGN_CODE, ValidationMessages.PHYS_SIGN_INVALID_MSG);
                    } else if (!TextUtils.isEmpty(userInfo.getAppEcgId()) && !CollectTools.isValidAppEcgId(String.valueOf(userInfo.getAppEcgId()))) {
                        finishWithResult(intent,ValidationMessages.APP_ECG_ID_CODE, ValidationMessages.APP_ECG_ID_INVALID_MSG);

                    } else if (TextUtils.isEmpty(ECGGlobalSettings.getEcgCardNo())){
                        finishWithResult(intent,ValidationMessages.ECG_CARD_NO_CODE, ValidationMessages.ECG_CARD_NO_EMPTY_MSG);
                    } else if (!CollectTools.isValidEcgCardNo(ECGGlobalSettings.getEcgCardNo())){
                        finishWithResult(intent,ValidationMessages.ECG_CARD_NO_CODE, ValidationMessages.ECG_CARD_NO_INVALID_MSG);

                    } else if (TextUtils.isEmpty(ECGGlobalSettings.getEcgCardKey())){
                        finishWithResult(intent,ValidationMessages.ECG_CARD_KEY_CODE, ValidationMessages.ECG_CARD_KEY_EMPTY_MSG);
                    } else if (!CollectTools.isValidEcgCardKey(ECGGlobalSettings.getEcgCardKey())){
                        finishWithResult(intent,ValidationMessages.ECG_CARD_KEY_CODE, ValidationMessages.ECG_CARD_KEY_INVALID_MSG);

                    }  else if (TextUtils.isEmpty(userInfo.getUrgen_phone())) {
                        finishWithResult(intent,ValidationMessages.URGENT_PHONE_CODE, ValidationMessages.URGENT_PHONE_EMPTY_MSG);
                    } else if (!CollectTools.isPhoneFormat(userInfo.getUrgen_phone())) {
                        finishWithResult(intent,ValidationMessages.URGENT_PHONE_CODE, ValidationMessages.URGENT_PHONE_FORMAT_INVALID_MSG);
                    } else if (!CollectTools.isPhoneAccepted(userInfo.getUrgen_phone())) {
                        finishWithResult(intent,ValidationMessages.URGENT_PHONE_CODE, ValidationMessages.URGENT_PHONE_NOT_ACCEPTED_MSG);

                    } else if (!TextUtils.isEmpty(userInfo.getHospital()) && !CollectTools.isValidOrgName(String.valueOf(userInfo.getHospital()))) {
                        finishWithResult(intent,ValidationMessages.HOSPITAL_CODE, ValidationMessages.HOSPITAL_INVALID_MSG);
                    } else if (!TextUtils.isEmpty(userInfo.getDepartment()) && !CollectTools.isValidOrgName(String.valueOf(userInfo.getDepartment()))) {
                        finishWithResult(intent,ValidationMessages.DEPARTMENT_CODE, ValidationMessages.DEPARTMENT_INVALID_MSG);
                    } else if (!TextUtils.isEmpty(userInfo.getMed_history()) && !CollectTools.isValidMedHistory(String.valueOf(userInfo.getMed_history()))) {
                        finishWithResult(intent,ValidationMessages.MED_HISTORY_CODE, ValidationMessages.MED_HISTORY_INVALID_MSG);
                    } else if (!TextUtils.isEmpty(userInfo.getCustom_par()) && !CollectTools.isValidFreeText(String.valueOf(userInfo.getCustom_par()))) {
                        finishWithResult(intent,ValidationMessages.CUSTOM_PAR_CODE, ValidationMessages.CUSTOM_PAR_INVALID_MSG);
                    } else{
                        AppBluetoothMsg.user_id = userInfo.getUserId();
                        monitorData.startSearch();
                    }
                }
            }
        }
    }

    /**
     * Every validation failure leaves through here: it closes the loading dialog, puts ret_code
     * and err_msg into the given intent and finishes with result 11201.
     */
    private void finishWithResult(Intent intent,String retCode,String errMsg){
        if(loadingDialog!=null && loadingDialog.isShowing()) loadingDialog.cancel();
        intent.putExtra("ret_code", retCode);
        intent.putExtra("err_msg", errMsg);
        setResult(11201, intent);
        finish();
    }

    /**
     * Called once the device is ready. It shows the resting panel and picks the start screen by
     * mode: "3" and "4" get the start button, "0" and "1" the ready screen, and "2" the countdown.
     */
    public void startCollecting(){
        showNormalState();
        Drawable imageBg = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
        bluetoothIcon.setImageDrawable(imageBg);
        Log.i("blb", "start normal");
        if(collectMode.equals("3") || collectMode.equals("4")){
            showStartingUi();
        }else if(collectMode.equals("0") || collectMode.equals("1")){
            showReadyUi();
        }else{
            startCountdown();
        }
    }

    /**
     * The timer fires at once and then every second. With countdownStep at 6, refreshStartState
     * runs for steps 6 down to 1, and the seventh tick cancels the timer and resets the UI.
     */
    private void startCountdown() {
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so each tick is moved onto the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(countdownStep==0) {
                            refreshTask.cancel();
                            refreshTimer.cancel();
                            if(monitorData!=null) resetCollectUi();
                        }else{
                            refreshStartState();
                        }
                        // countdownStep goes down after every tick, the final one included, so it
                        // ends at -1.
                        countdownStep--;

                    }
                });
            }
        };
        refreshTimer.schedule(refreshTask,0,1000);
    }

    /**
     * 刷新心电采集界面状态
     */
    private void refreshStartState() {
        if (collectState.equals("0")) {
            showCountdownUi();
        }
        if (collectState.equals("2")) {
            showCollectedUi();
        }
    }

    /**
     * 重置采集的界面
     */
    private void resetCollectUi() {
        // Any open dismissDialog is closed first; then "0" returns to the ready screen and "2" to
        // the finished two-button screen.
        if (dismissDialog != null && dismissDialog.isShowing()) {
            dismissDialog.dismiss();
        }
        if (collectState.equals("0")) {
            showReadyUi();
        }
        if (collectState.equals("2")) {
            showFinishedUi();
        }
    }

    /**
     * 检查设备是否支持Holter采集
     */
    private void checkHolterSupport() {
        LogUtils.v("111--->" + AppBluetoothMsg.g_remoteDeviceVersionSourceString);
        if (InteractMonitorData.judgeCurrentDeviceSupportHolter(AppBluetoothMsg.g_remoteDeviceVersionSourceString)) {
            // A full battery (level 4) skips the battery dialog and goes straight to user-info
            // validation. Every other level shows batteryDialog first.
            if (batteryLevel != 4) {
                batteryDialog.show();
            } else {
                validateUserInfoAndStart();
            }
        } else {
            holterUnsupportedDialog.show();
        }
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog() {
        // The dialog is built once, not cancelable and reused; sendHolterCmdResult or a disconnect
        // closes it.
        if (holterStartingDialog == null) {
            holterStartingDialog = new LoadingDialog(this);
            holterStartingDialog.setCancelable(false);
            holterStartingDialog.show();
        } else {
            holterStartingDialog.show();
        }
    }

    /**
     * 检验用户信息并开始采集
     */
    private void validateUserInfoAndStart() {
        // Checks userInfo, then name, sex and birthday, with a toast naming the first gap; the
        // birthday must parse as yyyy-MM-dd. Date.getYear gives the years since 1900.
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getName())) {
                if (!TextUtils.isEmpty(userInfo.getSex())) {
                    if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                        String name = userInfo.getName();
                        String sex = userInfo.getSex();
                        String birthday = userInfo.getBirthday();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = null;
                        try {
                            date = sdf.parse(birthday);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "用户生日格式不正确", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int year = date.getYear();
                        showLoadingDialog();
                        start24HourCollect(name, sex, String.valueOf(year));
                    } else {
                        Toast.makeText(this, "用户生日不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "用户性别不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "mEcgUserInfo不能为空", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 启动中
     */
    private void showStartingUi() {
        // Start screen for modes "3" and "4": only the enabled progress bar labelled "启动", which
        // the progress-bar click sends to the holter or tutelage branch.
        countDownTimerView.setVisibility(View.GONE);
        collectedCountText.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        // The &#160 entities are non-breaking spaces that spread the label's characters apart.
        progressBar.setTextAndColor(Html.fromHtml("启&#160&#160&#160&#160&#160&#160动").toString(), Color.WHITE);
        progressBar.setProgressDrawable(getResources().getDrawable(R.color.knx_sdk_main_clolr2));
        progressBar.setEnabled(true);
        collectedCountText.setVisibility(View.INVISIBLE);
    }

    /**
     * 结束
     */
    private void showFinishedUi() {

        // Two-button screen after the countdown in state "2": both buttons are enabled and the
        // counter reads "0 / 8 秒".
        countDownTimerView.setVisibility(View.GONE);
        collectedCountText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);

        startButton.setBackgroundColor(getResources().getColor(R.color.knx_sdk_main_clolr2));
        collectEndButton.setBackgroundColor(getResources().getColor(R.color.knx_sdk_orange_clolr));
        collectEndButton.setEnabled(true);
        startButton.setEnabled(true);
        collectedCountText.setVisibility(View.VISIBLE);
        collectedCountText.setText("已采集（0）");

        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(buildSpanText("0", "8 秒"));
        startButton.setText(Html.fromHtml("开&#160&#160始"));
        collectEndButton.setText(Html.fromHtml("结&#160&#160束"));
    }

    /**
     * 采集中
     */
    private void showCollectedUi() {
        // Shown on each countdown tick in state "2": the buttons and the back icon are disabled,
        // and the big number shows countdownStep itself.
        countDownTimerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        startButton.setBackgroundColor(getResources().getColor(R.color.knx_sdk_lightgray_clolr));
        collectEndButton.setBackgroundColor(getResources().getColor(R.color.knx_sdk_gray_clolr));
        startButton.setEnabled(false);
        collectEndButton.setEnabled(false);
        backIcon.setImageDrawable(null);
        backIcon.setEnabled(false);
        spaceView.setVisibility(View.INVISIBLE);
        spaceView.setBackgroundColor(Color.BLACK);
        collectedCountText.setVisibility(View.GONE);

        countDownTimerView.setText(countdownStep + "");
        startButton.setText(Html.fromHtml("开&#160&#160始"));
        collectEndButton.setText(Html.fromHtml("结&#160&#160束"));

        collectedCountText.setVisibility(View.VISIBLE);
        collectedCountText.setText("已采集（0）");

        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(buildSpanText("0", "8 秒"));
    }

    /**
     * 将显示3，2，1采集倒数的ui显示了出来
     */
    private void showCountdownUi() {
        // Speaks and shows one less than countdownStep. With countdownStep 6 the screen shows and
        // announces "5". At 1 it switches to "开始" at text size 30.
        if (ECGGlobalSettings.isEcgcollectvoice() && countdownStep > 1) {
            voiceTools.speakText("" + (countdownStep - 1));
        }
        if (ECGGlobalSettings.isEcgcollectvoice() && countdownStep == 1) {
            voiceTools.speakText("开始");
        }
        countDownTimerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        collectedCountText.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        if (countdownStep == 1) {
            countDownTimerView.setTextSize(30f);
            countDownTimerView.setText("开始");
        } else {
            countDownTimerView.setText(countdownStep - 1 + "");
        }

        progressBar.setEnabled(false);
        progressBar.setBackgroundColor(Color.parseColor("#999999"));
        progressBar.setTextAndColor(Html.fromHtml("开&#160始").toString(), Color.WHITE);
        collectedCountText.setVisibility(View.INVISIBLE);
        countdownText.setVisibility(View.VISIBLE);

    }

    /**
     * 将准备就绪的ui显示了出来
     */
    private void showReadyUi() {
        // Ready screen: the progress bar is the enabled start button and the back icon works
        // again; with the default 15 seconds the counter reads "0 / 15 秒".
        progressBar.setVisibility(View.VISIBLE);
        countDownTimerView.setVisibility(View.GONE);
        collectedCountText.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back_write));
        backIcon.setEnabled(true);
        spaceView.setVisibility(View.INVISIBLE);
        progressBar.setEnabled(true);
        progressBar.setTextAndColor(Html.fromHtml("开&#160始").toString(), Color.WHITE);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_collect_start));
        collectedCountText.setVisibility(View.INVISIBLE);
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(buildSpanText("0", collectSeconds + " 秒"));
    }

    /**
     * 停止
     */
    private void showStopUi() {
        // Collecting screen: the bar reads "停止", and the back icon is cleared and disabled until
        // showReadyUi restores it.
        progressBar.setVisibility(View.VISIBLE);
        countDownTimerView.setVisibility(View.GONE);
        collectedCountText.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        backIcon.setImageDrawable(null);
        backIcon.setEnabled(false);
        spaceView.setVisibility(View.INVISIBLE);
        spaceView.setBackgroundColor(Color.BLACK);
        progressBar.setEnabled(true);
        progressBar.setTextAndColor(Html.fromHtml("停&#160止").toString(), Color.WHITE);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_layer));
        collectedCountText.setVisibility(View.INVISIBLE);
        countdownText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1006 is uploadWithLocation's two location permissions: the upload waiting
        // for them goes on, or fails with its retry dialog.
        if (requestCode == 1006 && pendingUploadEcg != null) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                uploadWithLocation(pendingUploadEcg);
            } else {
                showUploadFailedDialog("请打开位置权限", pendingUploadEcg);
            }
        }
        // Request code 1005 is checkPermissions' four permissions, only on API 23 and up.
        if (requestCode == 1005 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 前两项为定位权限，后两项为存储权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Location was granted; storage must be granted as well before prepareCollecting
                // runs.
                if (grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "开启权限成功", Toast.LENGTH_SHORT).show();
                    prepareCollecting();
                } else if (!shouldShowRequestPermissionRationale(permissions[2])) {
                    showGoSettingsDialog("存储权限不可用",
                            "请在-应用设置-权限-中，允许易测宝使用存储权限来保存用户数据");
                } else {
                    Toast.makeText(this, "请打开存储权限", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (!shouldShowRequestPermissionRationale(permissions[0])) {
                showGoSettingsDialog("位置信息不可用",
                        "请在-应用设置-权限-中，允许易测宝使用定位权限来获取地理位置");
            } else {
                Toast.makeText(this, "请打开位置权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * 提示前往设置开启权限
     */
    private void showGoSettingsDialog(String title, String message) {
        // Not cancelable: the user either opens settings or the screen closes.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false).show();
    }

    private void openAppSettings() {
        // Opens the system details page for this package and finishes right away, so the session
        // does not wait for the user to come back.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 123);
        finish();
    }

    /**
     * 上传ecg
     *
     * @param ecg 要上传的ecg
     */
    private void uploadWithLocation(final ECGData ecg) {
        // Both fine and coarse location must be granted before uploading. A null location is still
        // passed through to uploadEcg.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            Location location = LoactionUtils.getInstance(this).getLngAndLat();
            if (location != null) {
                Log.v("location:--->", location.getLongitude() + "---" + location.getLatitude());
            }
            uploadEcg(location, ecg);
        } else {
            // The upload does not continue here. The outcome arrives in onRequestPermissionsResult
            // under request code 1006, which resumes the upload kept in pendingUploadEcg.
            pendingUploadEcg = ecg;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    1006);
        }
    }

    /**
     * Sends one record with the location and userInfo through UploadEcgTools and handles the reply
     * on the UI thread. Code 0 stores ecg_id, broadcasts the server response and closes the
     * screen; any other code shows the retry dialog and broadcasts that code and message; a reply
     * that is not JSON uses 11216 and "上传失败".
     */
    protected void uploadEcg(Location location, final ECGData ecg) {
        UploadEcgTools uploadEcgTools = new UploadEcgTools();
        uploadEcgTools.uploadEcg(location, ecg, userInfo, new UploadEcgResult() {

            @Override
            public void uploadResult(boolean result, final String response, final UploadEcgResponse serverResponse) {

                Log.i("blb", "server response:result:" + result + ", " + response);

                // 请求UI调整
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String errCode = "11216";
                        String errMsg = "上传失败";

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                ecgId = dataObject.optString("ecg_id");
                                Toast.makeText(EcgCollectingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent("com.ecg.collect_upload.result");
                                intent.putExtra("ecg_upload_one_finish_notice", serverResponse);
                                sendBroadcast(intent);
                                finish();
                            } else {
                                // getString returns a numeric code as text, so 500 becomes "500".
                                errCode = jsonObject.getString("code");
                                errMsg = jsonObject.getString("msg");

                                showUploadFailedDialog(errMsg, ecg);

                                broadcastUploadResult(errCode, errMsg);
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();

                            showUploadFailedDialog(getString(R.string.wr_ecg_failed_upload_notice_content), ecg);
                            broadcastUploadResult(errCode, errMsg);
                        }
                    }
                });
            }

        });
    }

    /**
     * 广播一个上传结果
     */
    private void broadcastUploadResult(String errCode, String errMsg) {
        // Listeners get an UploadEcgResponse under "ecg_upload_one_finish_notice" that carries
        // only the code and the message.
        Intent intent = new Intent("com.ecg.collect_upload.result");

        UploadEcgResponse r = new UploadEcgResponse();
        r.setRet_code(errCode);
        r.setErr_msg(errMsg);

        intent.putExtra("ecg_upload_one_finish_notice", r);
        sendBroadcast(intent);
    }

    public void showUploadFailedDialog(String failReason, final ECGData ecg) {
        // Each failure builds a new dialog into uploadRetryDialog, replacing the previous reference.
        uploadRetryDialog = new SelfDialogs(this, true, "#03C874");
        uploadRetryDialog.setTitleText("上传失败");
        uploadRetryDialog.setContentTexts(false, null, false, null, true, failReason);
        uploadRetryDialog.setButtonStyle(1);
        // Retry runs uploadWithLocation again, which may ask for location permission first; cancel
        // closes the screen.
        uploadRetryDialog.setYesOnclickListener("重试", new SelfDialogs.onYesOnclickListener() {

            @Override
            public void onYesClick() {
                uploadRetryDialog.cancel();
                uploadWithLocation(ecg);
            }
        });
        uploadRetryDialog.setNoOnclickListener("取消", new SelfDialogs.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                uploadRetryDialog.cancel();
                finish();
            }
        });
        uploadRetryDialog.show();
    }

    /**
     * 连接错误的对话框，用于脱落，脱机
     */
    private void showConnectErrorDialog() {
        // Not cancelable, and opening it sets canBack to false. Its button stops the monitor,
        // returns the records with result 127 after 100 ms and closes the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.blb_connect_error_v1, null);

        Button buttonCancel = (Button) view.findViewById(R.id.wr_btn_commit);
        connectErrorDialog = new Dialog(this, R.style.common_dialog);
        connectErrorDialog.setContentView(view);
        connectErrorDialog.setCancelable(false);
        connectErrorDialog.show();
        Window dialogWindow = connectErrorDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        canBack = false;

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (monitorData != null) {
                    monitorData.destroyAction();
                    monitorData = null;
                }
                ArrayList<ECGData> resultArray = new ArrayList<>();
                for (int i = 0; i < ecgDataList.size(); i++) {
                    resultArray.add(ecgDataList.get(i));
                }
                ecgDataList.clear();
                Log.i("blb", "result array size:" + resultArray.size() + ", source size:" + ecgDataList.size());

                SpannableString s = new SpannableString("(" + 0 + ")");
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                normalCountText.setText(s);
                resultIntent.putParcelableArrayListExtra("ecg_finish_data_list", resultArray);
                setResult(127, resultIntent);
                finishHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
                connectErrorDialog.dismiss();

            }
        });
    }

    /**
     * 信号不佳，紧贴皮肤
     */
    private void showLooseBeltDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.blb_connect_error_v2, null);
        GifView errorGifView = (GifView) view.findViewById(R.id.loading_gifview_error_v2);
        TextView errorText = (TextView) view.findViewById(R.id.tv_error);
        errorText.setText("波形异常，请将束带绑紧，使内侧\n凸起电极紧贴皮肤");
        errorGifView.setMovieResource(R.raw.xiongdao);
        // Each call builds a new dialog into looseBeltDialog without showing it. The caller
        // decides when to show it.
        looseBeltDialog = new Dialog(this, R.style.common_dialog);
        looseBeltDialog.setContentView(view);
        Window dialogWindow = looseBeltDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

    }

    /**
     * 电极片贴错位置
     */
    private void showElectrodeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.blb_connect_error_v2, null);
        GifView errorGifView = (GifView) view.findViewById(R.id.loading_gifview_error_v2);
        TextView errorText = (TextView) view.findViewById(R.id.tv_error);
        errorText.setText("波形异常，请尝试贴牢图中示意部\n位的电极");
        errorGifView.setMovieResource(R.raw.zhidao);
        // Builds into electrodeDialog without showing it, and replaces any earlier instance.
        electrodeDialog = new Dialog(this, R.style.common_dialog);
        electrodeDialog.setContentView(view);
        Window dialogWindow = electrodeDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

    }

    /**
     * 信号不佳，电极脱落
     */
    private void showSkinContactDialog() {

        // Built like the other two lead dialogs, but with the dim amount set to 0 so the screen
        // behind is not darkened.
        View view = LayoutInflater.from(this).inflate(R.layout.blb_connect_error_v2, null);
        GifView errorGifView = (GifView) view.findViewById(R.id.loading_gifview_error_v2);
        TextView errorText = (TextView) view.findViewById(R.id.tv_error);
        errorText.setText("波形异常，请检查电极是否\n贴牢皮肤");
        errorGifView.setMovieResource(R.raw.new_quanbu);
        skinContactDialog = new Dialog(this, R.style.common_dialog);
        skinContactDialog.setContentView(view);
        skinContactDialog.getWindow().setDimAmount(0);
        Window dialogWindow = skinContactDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

    }
}
