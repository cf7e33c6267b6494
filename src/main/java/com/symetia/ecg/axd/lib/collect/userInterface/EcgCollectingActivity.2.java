package com.symetia.ecg.axd.lib.collect.userInterface;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.HolterUserInfo;
import com.symetia.ecg.axd.lib.collect.bean.PersonInfoFor24Hours;
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.collect.btTools.InteractMonitorData;
import com.symetia.ecg.axd.lib.collect.controls.CommonDialog;
import com.symetia.ecg.axd.lib.collect.controls.GifView;
import com.symetia.ecg.axd.lib.collect.controls.HolterUserInfoDialog;
import com.symetia.ecg.axd.lib.collect.controls.MyProgress;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs.onNoOnclickListener;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs.onYesOnclickListener;
import com.symetia.ecg.axd.lib.collect.controls.TitleContentYesNoDialog;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EcgCollectingActivity extends Activity {

    private Button startButton;

    private SelfDialogs cancelDialog;

    /**
     * One less than 1024, so index & bufferMask stays in 0..1023. For example, 1025 & 1023 = 1.
     */
    private static int bufferMask = 1023;

    private Button collectEcgActionButton;
    private ViewGroup container, bottomLayout;
    private ViewGroup automaticModeGroup, catchExceptionModeGroup;
    private TextView leadFallStatusView, heartRateText, bottomLabel,
            statusText;
    private ViewGroup collectDataGroup;
    private ViewGroup ecgCollectingGroup; //静息模式
    private ViewGroup ecgHolterGroup; //24小时模式
    private ViewGroup catchExceptionGroup; //异常
    private TextView digestPictureView, countdownText,
            collectedCountText, countDownTimerView;

    private MyProgress progressBar;
    private GifView gifView;
    private Button collectEndButton;

    private SelfDialogs errorDialog;

    private TitleContentYesNoDialog internetFailedDialog;
    private SelfDialogs connectDialog, connectFailDialog, bluetoothClosedDialog, collectDoneDialog, holterUnsupportedDialog;
    private Dialog loadingDialog;
    private ViewGroup bottomSwitchModeGroup, bottomNotifyMsgGroup;
    private TextView birthdayText;

    private ImageView logoImage, backIcon;
    private ViewGroup hintLayout;
    private TextView restingModeView, holterModeView, signalText;

    private SelfDialogs powerLowDialog;
    private TitleContentYesNoDialog batteryDialog;

    private boolean isCollecting = false;

    private CommonDialog bluetoothStateDialog;
    private HolterUserInfoDialog holterInfoDialog;

    private Dialog holterNoticeDialog;
    private HolterUserInfo holterUser;

    private InteractMonitorData monitorData;

    private String finishYesText;
    private String deviceId;
    private TextView factoryModeNoticeView; //出厂模式提示信息
    private ViewGroup abnormalResultLayout;
    private TextView abnormalEmptyText;
    private TextView abnormalCountText, countText;
    private Button abnormalUploadButton;

    private ImageView batteryIconView;

    private TextView heartRateView; //心率

    private TextView exceptionFileCountView; //异常文件计数

    private TextView collectDataNoticeView;

    private TextView bluetoothStatusText; //蓝牙状态

    private TextView batteryStatusText; //电池状态

    private TextView automaticRemainingTimeView;
    private TextView binFileCountView;

    private ViewGroup collectDataNoticeGroup;
    private TextView ageText, collectingNoticeView;

    private ImageView batteryIcon, bluetoothIcon,
            alarmIconView;

    private TextView helpText, deviceBondStatusView, ageText2;
    private LinearLayout buttonLayout;
    private TextView countTimerEcgView;
    private ImageView iconImage;
    private TextView elapsedTimeHint;

    private List<String> itemList = new ArrayList<>();
    private int handlerTag = 1;
    /**
     * Starts at 0, the idle resting state of the collect icon's state machine.
     */
    private int fileSourceType = 0;
    /**
     * Starts at "0", the ready state of the progress-bar state machine.
     */
    private String collectState = "0";
    private long factoryCatchId = 0L;
    /**
     * Used as the duration for the progress-bar start. The collect-icon path passes 15 directly.
     */
    private int collectSeconds = 15;
    private boolean completionVoicePending = true;
    private int collectCounter;

    /**
     * Posts the elapsed time since activity.startTime once per second. The activity field must be
     * assigned before start(), or the first tick throws.
     */
    class ClockRefreshThread extends Thread {

        EcgCollectingActivity activity;

        @Override
        public void run() {
            super.run();
            // running is never set to false, so the loop ends only through the
            // InterruptedException branch. Interrupting the thread is the only way to stop it.
            boolean running = true;
            while (running) {
                try {
                    // The first tick comes one second after start, not immediately.
                    Thread.sleep(1000);
                    /*
                     * 取得当前最新系统时间
                     */
                    long currentTime = System.currentTimeMillis();
                    long factoryModeDiffTime = currentTime - activity.startTime;
                    // DateFormat.format renders the value as a clock time in the device's default
                    // time zone, so 16 hours are added to make elapsed zero show as 00:00:00 under
                    // a UTC+8 zone (epoch 0 is 08:00 there, plus 16 h is 24:00). Example: 65,000
                    // ms elapsed plus 57,600,000 ms reads 00:01:05 in that zone. In other zones
                    // the display is shifted, and because only HH is shown it wraps after 24
                    // hours.
                    long timeShowDiff = factoryModeDiffTime + (long) 1000 * 60 * 60 * 16;
                    CharSequence diffTime = DateFormat.format("HH:mm:ss",
                            timeShowDiff);
                    /*
                     * timer refresh msg 311
                     */
                    Message msg = activity.timerHandler.obtainMessage();
                    msg.what = 311;
                    msg.obj = diffTime;
                    // The text goes through the handler because views may only be changed on the
                    // UI thread. The handler must treat what == 311 as a timer update with a
                    // CharSequence in obj.
                    activity.timerHandler.sendMessage(msg);
                    Log.i("blb", "run refresh timer thread");
                } catch (InterruptedException e) {
                    Log.i("blb", "------timer refresh interrupted");
                    break;
                }
            }
        }
    }

    /**
     * Most views are found by name through getIdentifier, which returns 0 for an unknown name;
     * findViewById then returns null. Every named view must exist in the inflated layout, or the
     * listener setup below throws.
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
        leadFallStatusView = (TextView) this.findViewById(getResources().getIdentifier(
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
        ageText2 = (TextView) this.findViewById(getResources().getIdentifier(
                "tv_device_serial_num", "id", getPackageName()));
        helpText = (TextView) this.findViewById(getResources().getIdentifier(
                "tv_sdk_version", "id", getPackageName()));
        bluetoothIcon = (ImageView) this.findViewById(getResources().getIdentifier(
                "img_bluetoothStatus", "id", getPackageName()));
        batteryIconView = (ImageView) this.findViewById(getResources().getIdentifier(
                "img_mLeadFallStatus", "id", getPackageName()));
        batteryIcon = (ImageView) this.findViewById(getResources().getIdentifier(
                "img_mPowerStatus", "id", getPackageName()));
        heartRateText = (TextView) this.findViewById(getResources().getIdentifier(
                "wr_stopCatchException", "id", getPackageName()));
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
        birthdayText = (TextView) this.findViewById(getResources().getIdentifier(
                "wr_bottomNotifyMsg", "id", getPackageName()));
        logoImage = (ImageView) this.findViewById(getResources().getIdentifier(
                "wr_switchHolter_Resting", "id", getPackageName()));
        restingModeView = (TextView) this.findViewById(getResources().getIdentifier(
                "wr_restingMode", "id", getPackageName()));
        holterModeView = (TextView) this.findViewById(getResources().getIdentifier(
                "wr_holterMode", "id", getPackageName()));
        signalText = (TextView) this.findViewById(getResources().getIdentifier(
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
        iconImage = (ImageView) this.findViewById(getResources().getIdentifier(
                "wr_sapce_view", "id", getPackageName()));

        collectDataGroup = (ViewGroup) findViewById(R.id.wr_collectDataVG);
        ecgCollectingGroup = (ViewGroup) findViewById(R.id.wr_ecgCollectingVg);
        ecgHolterGroup = (ViewGroup) findViewById(R.id.wr_ecgHolterVG);
        collectDataNoticeGroup = (ViewGroup) findViewById(R.id.wr_collect_data_notice_vg);
        collectEcgActionButton = (Button) findViewById(R.id.wr_collect_ecg_action);
        ageText = (TextView) findViewById(R.id.wr_ecg_bin_file_count);
        SpannableString msp = new SpannableString("(" + 0 + ")");
        // The span runs from 1 to length - 1, so it colours only the text between the parentheses.
        // For "(0)" (length 3) it covers [1, 2), the digit alone.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 1, msp.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ageText.setText(msp);

        collectingNoticeView = (TextView) findViewById(R.id.wr_ecg_collecting_notice);
        SpannableString secondNoticeSp = new SpannableString("正在采集，还剩 -- 秒结束");
        // Indices 7 to 11 of "正在采集，还剩 -- 秒结束" cover " -- ", the space-padded placeholder before
        // "秒". Any replacement text must keep that layout, or the size and colour spans land on
        // the wrong characters.
        secondNoticeSp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置字体大小
        secondNoticeSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置颜色
        collectingNoticeView.setText(secondNoticeSp);

        catchExceptionGroup = (ViewGroup) findViewById(R.id.wr_catch_exception_vg);
        abnormalResultLayout = (ViewGroup) findViewById(R.id.wr_exception_vg);
        abnormalEmptyText = (TextView) findViewById(R.id.collect_exception_tv);
        abnormalCountText = (TextView) findViewById(R.id.wr_ecg_bin_exception_file_count);
        abnormalUploadButton = (Button) findViewById(R.id.wr_collect_ecg_exception_action);

        countText = (TextView)this.findViewById(R.id.wr_monitor_mode);
        collectDataNoticeView = (TextView)this.findViewById(R.id.collect_data_notice_tv);
        bottomLayout = (ViewGroup)findViewById(R.id.wr_factory_mode_vg);
        countTimerEcgView = (TextView) findViewById(R.id.count_timer_ecg_text);
        factoryModeNoticeView = (TextView) findViewById(R.id.factory_mode_notice);
        elapsedTimeHint = (TextView) findViewById(R.id.factory_timer_pre_collect);

        collectEcgActionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Observer mode "1" ends without uploading and any other value uploads. These two
                // action buttons do not have the separate mode "2" save branch used by the
                // disconnect dialogs and the end button.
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
        // The loading dialog consumes BACK and ignores outside touches, so it can only be closed
        // by code while the connection is pending.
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
        // Zero decor padding lets the loading layout fill the dialog window, centred.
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
                // Declining to connect leaves the screen, since nothing can be collected without
                // the device.
                finish();
            }
        });
        bluetoothStateDialog.a(new CommonDialog.onSaveLocalOnclickListener() {
            @Override
            public void onSaveLocalClick() {
                // This button retries the same way as the first one: tag reset, then a new search.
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
                // Opening help also finishes this screen, so returning from help does not resume
                // collection.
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
                // After a disconnect, the outcome depends on observer mode: "1" ends without
                // upload, "2" saves locally, and anything else uploads.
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
                // Same three-way ending as the disconnect dialog, so closing Bluetooth never drops
                // collected data silently.
                if (ECGGlobalSettings.getObserverMode().equals("1")) {
                    finishCollectNoUpload();
                } else if(ECGGlobalSettings.getObserverMode().equals("2")) {
                    saveAndFinish();
                } else {
                    finishAndUpload();
                }
            }
        });

        backIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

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

        progressBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // collectState is a string state machine for the progress bar. Each pair toggles
                // between idle and running: "0"/"00" resting collection, "2"/"22" exception catch,
                // "4"/"44" tutelage mode. The doubled digit means an action is running. "3" does
                // not toggle; it only starts the holter path.
                if (collectState.equals("0")) {
                    collectState = "00";
                    // Re-armed on every start, so each run can signal its own completion.
                    completionVoicePending = true;
                    showStopUi();

                    // The static save flag is set before the collection starts and cleared on
                    // cancel, so data arriving for this run is saved and nothing is saved after a
                    // cancel.
                    AppBluetoothMsg.issaveData = true;
                    monitorData.startDigestECGAction(System.currentTimeMillis() + "", collectSeconds);

                    // The counter is zeroed on every start, so counts never carry over from an
                    // earlier run.
                    collectCounter = 0;
                } else if (collectState.equals("00")) {
                    collectState = "0";
                    // The progress is cleared on cancel so the next start begins from empty.
                    progressBar.setProgress(0);
                    showReadyUi();

                    AppBluetoothMsg.issaveData = false;
                    monitorData.cancelCurrentCollectAction();
                } else if (collectState.equals("2")) {
                    // 进行摘取的状态
                    collectState = "22";
                    // Html.fromHtml collapses plain whitespace, so non-breaking space entities
                    // spread the two characters. toString() drops any markup, leaving plain text
                    // for the label.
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

                    countdownText.setText(buildSpanText("0", "8 秒"));
                } else if (collectState.equals("3")) {

                    countDownTimerView.setVisibility(View.GONE);
                    // If a holter recording is already running, a notice is shown instead of
                    // starting a second one. A new dialog is built on each tap.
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
                    // Stopping the exception catch from this button hides the progress bar and
                    // shows the end button again.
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
                // logoImage so the mode picker cannot be opened mid-run, and each stop re-enables
                // it.
                if (fileSourceType == 0) {
                    showUnstarState();

                    SpannableString secondNoticeSp = new SpannableString("正在采集，还剩 -- 秒结束");
                    secondNoticeSp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置字体大小
                    secondNoticeSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置颜色
                    collectingNoticeView.setText(secondNoticeSp);

                    // 开始采集
                    monitorData.startDigestECGAction(System.currentTimeMillis() + "", 15);
                    // The state flips only after the device call has been issued. The next tap
                    // then takes the matching stop branch.
                    fileSourceType = 1;
                    logoImage.setEnabled(false);
                } else if (1 == fileSourceType) {
                    showNormalState();

                    SpannableString secondNoticeSp = new SpannableString("正在采集，还剩 -- 秒结束");
                    secondNoticeSp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置字体大小
                    secondNoticeSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置颜色
                    collectingNoticeView.setText(secondNoticeSp);

                    monitorData.cancelCurrentCollectAction();
                    fileSourceType = 0;
                    logoImage.setEnabled(true);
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
                    logoImage.setEnabled(false);
                } else if (4 == fileSourceType) {
                    showAbnormalState();

                    SpannableString secondNoticeSp = new SpannableString("正在采集，还剩 -- 秒结束");
                    secondNoticeSp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置字体大小
                    secondNoticeSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置颜色
                    collectingNoticeView.setText(secondNoticeSp);

                    monitorData.cancelCurrentCollectAction();
                    fileSourceType = 3;
                    logoImage.setEnabled(true);
                } else if (5 == fileSourceType) {
                    // The id returned by the factory catch is kept so the running capture can be
                    // referred to later.
                    factoryCatchId = monitorData.startFactoryModeCatchData(System.currentTimeMillis() + "");
                    showFactoryStop("00:00:00");
                    fileSourceType = 6;
                    logoImage.setEnabled(false);
                } else if (6 == fileSourceType) {
                    monitorData.stopFactoryModeCatchData();
                    showMonitorMode();
                    fileSourceType = 5;
                    logoImage.setEnabled(true);
                } else if (7 == fileSourceType) {
                    factoryCatchId = monitorData.startFactoryModeCatchData(System.currentTimeMillis() + "");
                    showFactoryStop("00:00:00");
                    fileSourceType = 8;
                    logoImage.setEnabled(false);
                } else if (8 == fileSourceType) {
                    monitorData.stopFactoryModeCatchData();
                    showMonitorState();
                    fileSourceType = 7;
                    logoImage.setEnabled(true);
                } else if (9 == fileSourceType) {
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

        internetFailedDialog = new TitleContentYesNoDialog(this, R.style.Wr_MyDialog);
        internetFailedDialog.b(getString(R.string.wr_connect_internet_failed_content));
        internetFailedDialog.a(getString(R.string.wr_can_not_connect_internet_title));

        internetFailedDialog.a(getString(R.string.wr_browser_mode), new TitleContentYesNoDialog.onYesOnclickListener() {

            @Override
            public void onYesClick() {

                // Browse mode marks the screen as collecting and hides all collect groups and the
                // collect button. The device search still starts so live data can be shown.
                isCollecting = true;

                birthdayText.setText("预览模式");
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

        collectDoneDialog = new SelfDialogs(this,true,"#03C874");
        collectDoneDialog.a("采集完成");
        // deviceId holds the label of the second button in this dialog, not a device value.
        finishYesText = getString(R.string.wr_normal_dialog_finish_yes_bt);
        deviceId = getString(R.string.wr_normal_dialog_finish_no_bt);
        collectDoneDialog.a(false,null,false,null,true,getString(R.string.wr_collect_finish_message));
        collectDoneDialog.a(finishYesText, new onYesOnclickListener() {
            @Override
            public void onYesClick() {
                collectDoneDialog.dismiss();
            }
        });
        collectDoneDialog.a(deviceId, new onNoOnclickListener() {
            @Override
            public void onNoClick() {

            }
        });

        /*
         * 静息监护模式状态设置
		 */
        logoImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hintLayout.getVisibility() == View.VISIBLE) {
                    // 临时隐藏
                    hintLayout.setVisibility(View.GONE);
                } else if (hintLayout.getVisibility() == View.GONE) {
                    // 出现
                    hintLayout.setVisibility(View.VISIBLE);
                    // The current mode is highlighted in #79D47F and the rest are greyed. States 0
                    // and 5 share the resting item, and states 3 and 7 share countText. Running
                    // states 1, 4, 6 and 8 disable logoImage, so they never reach this branch.
                    if (fileSourceType == 0 || fileSourceType == 5) {
                        restingModeView.setTextColor(Color.parseColor("#79D47F"));
                        countText.setTextColor(Color.parseColor("#595959"));
                        holterModeView.setTextColor(Color.parseColor("#595959"));
                        signalText.setTextColor(Color.parseColor("#595959"));
                    } else if (fileSourceType == 2) {
                        restingModeView.setTextColor(Color.parseColor("#595959"));
                        countText.setTextColor(Color.parseColor("#595959"));
                        holterModeView.setTextColor(Color.parseColor("#79D47F"));
                        signalText.setTextColor(Color.parseColor("#595959"));
                    } else if (fileSourceType == 3 || fileSourceType == 7) {
                        restingModeView.setTextColor(Color.parseColor("#595959"));
                        countText.setTextColor(Color.parseColor("#79D47F"));
                        holterModeView.setTextColor(Color.parseColor("#595959"));
                        signalText.setTextColor(Color.parseColor("#595959"));
                    } else if (fileSourceType == 9 || fileSourceType == 10) {
                        restingModeView.setTextColor(Color.parseColor("#595959"));
                        countText.setTextColor(Color.parseColor("#595959"));
                        holterModeView.setTextColor(Color.parseColor("#595959"));
                        signalText.setTextColor(Color.parseColor("#79D47F"));
                    }

                    // Observer mode "1" hides the countText mode item entirely.
                    if ("1".equals(ECGGlobalSettings.getObserverMode())) {
                        countText.setVisibility(View.GONE);
                    } else {
                        countText.setVisibility(View.VISIBLE);
                    }

                    if ("YOUR_APP_ID".equals(ECGGlobalSettings.getAppId())) {
                        signalText.setVisibility(View.VISIBLE);
                    } else {
                        signalText.setVisibility(View.GONE);
                    }
                }
            }
        });
        restingModeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hintLayout.getVisibility() == View.VISIBLE) {
                    // 临时隐藏
                    hintLayout.setVisibility(View.GONE);
                    // The same resting item maps to factory state 5 under observer mode "1" and to
                    // state 0 under "0". Any other mode value hides the picker but leaves
                    // fileSourceType unchanged.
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

                // The support check here is only logged. It does not block choosing holter mode;
                // support is checked later through checkHolterSupport.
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
        signalText.setOnClickListener(new OnClickListener() {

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
        countText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hintLayout.getVisibility() == View.VISIBLE) {
                    // 临时隐藏
                    hintLayout.setVisibility(View.GONE);
                    // Under observer mode "1" this item selects factory state 7; under "0" it
                    // selects exception state 3.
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
        errorDialog = new SelfDialogs(this,false,"#03C874");
        errorDialog.a("采集动态心电");
        errorDialog.a(false,null,false,null,false,null);
        errorDialog.a("开始采集", new onYesOnclickListener() {
            @Override
            public void onYesClick() {
                errorDialog.cancel();
                //设置动态心电请求
                PersonInfoFor24Hours mperson24Hour = new PersonInfoFor24Hours();
                // holterUser must be set before this dialog is confirmed, since every field of the
                // command is read from it.
                String userName = holterUser.getUserName();
                mperson24Hour.setName(userName);
                // Only a sex value equal to "1", in any letter case, is sent as 1. Every other
                // value is sent as 0.
                mperson24Hour.setSex((byte) (holterUser.getSex().equalsIgnoreCase("1") ? 1 : 0));

                //set birthday
                String birth = holterUser.getBirthday();
                // The birthday is split on "-" and read as year-month-day. The year is stored as
                // an offset from 1900, so 1985 becomes 85. Month and day are parsed as decimals,
                // so "08" gives 8. With fewer than three parts the birth fields are left unset.
                // The byte offset holds 1900 to 2027; later years wrap negative through the cast.
                String[] splitBirth = birth.split("-");
                if (splitBirth != null && splitBirth.length >= 3) {
                    mperson24Hour.setBirthYear((byte) (Integer.valueOf(splitBirth[0]) - 1900));
                    mperson24Hour.setBirthMonth(Byte.valueOf(splitBirth[1]));
                    mperson24Hour.setBirthDay(Byte.valueOf(splitBirth[2]));
                }
                //current date time
                Calendar mycal = Calendar.getInstance();
                // The current year is stored as an offset from 1980, not from 1900 as the birth
                // year is, so 1990 becomes 10. The month gets +1 because Calendar.MONTH counts
                // January as 0.
                mperson24Hour.setYear((byte) (mycal.get(Calendar.YEAR) - 1980));
                mperson24Hour.setMonth((byte) (mycal.get(Calendar.MONTH) + 1));
                mperson24Hour.setDay((byte) mycal.get(Calendar.DAY_OF_MONTH));
                mperson24Hour.setHour((byte) mycal.get(Calendar.HOUR_OF_DAY));
                mperson24Hour.setMinute((byte) mycal.get(Calendar.MINUTE));
                mperson24Hour.setSecond((byte) mycal.get(Calendar.SECOND));
                // The command is sent before the frame is logged, so a failure in building the log
                // text cannot stop the send.
                monitorData.send24HoursCmdToDevice(mperson24Hour);

                Log.i("blb", "generate result info:" + buildPersonInfoFrame(mperson24Hour));
            }
        });

        /*
         * 动态心电注意事项
         */
        holterNoticeDialog = new Dialog(this, getResources().getIdentifier(
                "wr_common_dialog", "style", getPackageName()));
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
                // Holter start chain: battery prompt, then this notice, then the start dialog
                // whose confirm sends the 24-hour command built from holterUser.
                holterNoticeDialog.cancel();
                errorDialog.show();
                showSelectedUserInfo();
            }

        });

        //更换电池提示窗口
        batteryDialog = new TitleContentYesNoDialog(this, R.style.Wr_MyDialog);
        batteryDialog.c("#03C874");
        batteryDialog.a("电池电量不足");
        batteryDialog.b("请更换为全新的7号干性高性能电池，如不更换，可能导致无法采集足够时长心电数据。");
        // In this dialog the yes listener is "取消启动" and the no listener continues. The labels are
        // the reverse of what the listener names suggest.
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
                // Continuing despite low battery proceeds to the user-info check and start.
                validateUserInfoAndStart();
            }
        });

        holterInfoDialog = new HolterUserInfoDialog(this, R.style.Wr_MyDialog);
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
                // The values entered in the dialog go straight into the 24-hour start. The dialog
                // is closed first.
                start24HourCollect(name, gender, age);
            }
        });

        powerLowDialog = new SelfDialogs(this, true, "#03C874");
        powerLowDialog.a("电池电量不足");
        powerLowDialog.a(false, null, false, null, true, getResources().getString(R.string.wr_power_not_enough));
        // As in batteryDialog, yes cancels and no continues into the holter notice.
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
                // The window is adjusted after show(). FILL_PARENT is the same as MATCH_PARENT,
                // giving a full-width dialog with 10 px side padding.
                holterNoticeDialog.show();
                Window window = holterNoticeDialog.getWindow();
                // 设置对话框大小
                window.getDecorView().setPadding(10, 0, 10, 0);
                WindowManager.LayoutParams lParms = window.getAttributes();
                lParms.width = ViewGroup.LayoutParams.FILL_PARENT;
                window.setAttributes(lParms);
            }
        });

        // The screen opens in the connecting state. logoImage and digestPictureView are disabled
        // here, and nothing in this method enables them, so no mode change or collection can start
        // during setup.
        showConnected("设备连接中...");

        logoImage.setEnabled(false);
        digestPictureView.setEnabled(false);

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
        // The receiver is registered last, so Bluetooth state changes are only delivered once
        // every dialog above exists.
        registerReceiver(bluetoothStateReceiver, btIntentFilter);
    }

}
