package com.symetia.ecg.axd.lib.collect.userInterface;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.collect.btTools.InteractMonitorData;
import com.symetia.ecg.axd.lib.collect.btTools.VoiceTools;
import com.symetia.ecg.axd.lib.collect.controls.CommonDialog;
import com.symetia.ecg.axd.lib.collect.controls.GifView;
import com.symetia.ecg.axd.lib.collect.controls.LoadingDialog;
import com.symetia.ecg.axd.lib.collect.controls.MyProgress;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs;
import com.symetia.ecg.axd.lib.collect.httputils.OkHttpUtil;
import com.symetia.ecg.axd.lib.collect.otherTools.DeviceInfo;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.settings.ServerAddress;
import com.symetia.ecg.axd.lib.upload.userInterface.NormalModeUploadActivity;
import com.symetia.ecg.axd.lib.utils.LogUtils;
import com.symetia.ecg.axd.lib.utils.NetworkUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONObject;

public class EcgCollectingActivity extends Activity {
    /** UI views */
    private TextView countdownText;// 采集倒计时
    private ImageView iconImage;
    private TextView bottomLabel;
    private ImageView batteryIcon;// 电池图标
    private TextView batteryStatusText;// 电池文字
    private ImageView bluetoothIcon;// 蓝牙图标
    private TextView bluetoothStatusText;// 蓝牙文字
    private ImageView alarmIconView;// 心率心跳图标
    private ImageView leadIcon;// 导联图标
    private TextView leadStatusText;// 导联状态
    private TextView heartRateText;// 心率
    private MyProgress progressBar;// 心电采集进度条
    private TextView startButton;// 开始采集按钮
    private Button actionButton;
    private TextView countTimerEcgView;// 计时文本
    private GifView gifView;
    private ImageView backIcon;
    private Dialog connectErrorDialog;
    private CommonDialog bluetoothStateDialog;
    private Dialog leadFaultDialogA;
    private SelfDialogs connectFailDialog;
    private SelfDialogs bluetoothPromptDialog;
    private SelfDialogs connectDialog2;
    private SelfDialogs dynamicEcgDialog, bluetoothClosedDialog;
    private Dialog cancelDialog2, finishDialog;
    private ImageView logoImage;
    private TextView helpText;// 型号与版本信息
    private TextView collectingNoticeView;// 采集剩余时间提示
    private ArrayList<String> allowedMacs;//当前允许的设备
    String deviceId2 = "", deviceSerial = "";
    /**
     * 监听类
     */
    private InteractMonitorData monitorData;
    private List<String> dataList = new ArrayList<>();
    private ArrayList<ECGData> ecgDataList = new ArrayList<>();
    /**
     * Set once the low-battery toast has shown, so it shows once per activity.
     */
    private boolean isUploading = false;
    private String remoteDeviceMac;
    /**
     * Holds the latest packet index from totalPackageIndex, reset to 0 on connect.
     */
    private int animDuration;
    /**
     * "00" makes the next saved file end the session.
     */
    private String collectState = "0";
    private boolean firstBatchReady = false;
    private static int bufferMask = 1023;
    private EcgUserInfo userInfo;
    /**
     * 语音助手
     */
    private VoiceTools voiceTools;
    LoadingDialog loadingDialog2;
    /**
     * "1" uploads each saved file at once.
     */
    private String collectMode = "0";
    /**
     * 0 超低电量  1 低电量  2 中电量   3 高电量  4 满电量
     */
    private int collectMode2;
    private int collectCounter;
    /**
     * 0 for catchType 0, 3 for catchType 1; 6 and 8 turn on factory stop timing.
     */
    private int fileSourceType = 0;
    /**
     * Packet index from which factory timing is measured.
     */
    private long factoryCatchId = 0L;
    /**
     * True only while all 8 lead entries read normal.
     */
    private boolean isTimerRunning;
    private boolean isConnected = false;
    private boolean firstConnected = false;
    private int collectSeconds = 15;
    /** 导联异常计数 */
    private int count = 0;
    /**
     * Readings with a fault only in entries 0 or 1. At 31, cancelDialog2 opens.
     */
    private int countB = 0;
    /**
     * Normal readings while a lead dialog is open. At 31, those dialogs close.
     */
    private int countC = 0;
    /**
     * Readings with faults in both groups. At 31, finishDialog opens.
     */
    private int countD = 0;
    /**
     * Readings without a two-group fault. At 31, an open finishDialog closes.
     */
    private int countE = 0;
    /**
     * Lead readings while connectErrorDialog is hidden. The low-power dialog needs more than 40.
     */
    private int countF = 0;
    /**
     * 0 or above interrupts speech and cancels the refresh timer on disconnect. -1 speaks only
     * when silent.
     */
    private int bluetoothStep = 6;
    private boolean completionVoicePending = true;
    /**
     * The low-power dialog may open only while this is true.
     */
    private boolean canBack = true;
    /**
     * Once true, a disconnect shows the "started" dialog instead of the error dialog.
     */
    private boolean holterStarted = false;
    /**
     * Created on the main thread, so message 123 finishes the activity there.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 123) {
                EcgCollectingActivity.this.finish();
            }
        }
    };
    private TimerTask refreshTask = null;
    private Timer refreshTimer = null;

    /**
     * Each second, posts the elapsed time as message 311 until the thread is interrupted. activity
     * must be set before start().
     */
    class TimerRefreshThread extends Thread {
        EcgCollectingActivity activity;

        @Override
        public void run() {
            super.run();
            try {
                while (true) {
                    Thread.sleep(1000L);
                    // 每秒把已采集时长格式化为 时:分:秒 发给界面
                    CharSequence sequence = DateFormat.format("HH:mm:ss", System.currentTimeMillis() - activity.startTime + 57600000L);
                    Message message = activity.timerHandler.obtainMessage();
                    message.what = 311;
                    message.obj = sequence;
                    activity.timerHandler.sendMessage(message);
                    Log.i("blb", "run refresh timer thread");
                }
            } catch (InterruptedException e) {
                Log.i("blb", "------timer refresh interrupted");
                return;
            }
        }
    }

    /**
     * The listener is built once. The allowed MACs are reapplied on every call, so a later call
     * updates them without building a new listener.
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
                    if (saveState) {
                        // Packet-loss feedback is sent only when mSdkBody is non-empty and
                        // mNoSdkBody is not "0". The list is split on the full-width comma "，" and
                        // duplicates are removed.
                        if (AppBluetoothMsg.mSdkBody != null && (!"".equals(AppBluetoothMsg.mSdkBody)) && (!"0".equals(AppBluetoothMsg.mNoSdkBody))) {
                            String mSdkBody = AppBluetoothMsg.mSdkBody;
                            List<String> strList = new ArrayList<String>();
                            String[] splitBySdk = mSdkBody.split("，");
                            for (int i = 0; i < splitBySdk.length; i++) {
                                strList.add(splitBySdk[i]);
                            }
                            List<String> noDuplicatesList = removeDuplicates(strList);
                            String string = "";
                            for (int i = 0; i < noDuplicatesList.size(); i++) {
                                // Each item is put in front of the text built so far. So ["3","5"]
                                // gives "5，3，": the order is reversed and a full-width comma
                                // trails the last item.
                                string = noDuplicatesList.get(i) + "，" + string;
                            }
                            JSONObject jsonObject = new JSONObject();
                            HashMap<String, String> params = new HashMap<>();
                            try {
                                // TextUtils.isEmpty treats null as empty. So app_id, device_mac
                                // and device_version are always present in the JSON, as "" when
                                // unknown.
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
                            // Both 2G and 3G are reported as "3g" and 4G as "4g". Every other
                            // type, including no network, is reported as "wifi".
                            if (netWorkType == NetworkUtil.NetWorkType.NET_2_G || netWorkType == NetworkUtil.NetWorkType.NET_3_G) {
                                netType = "3g";
                            } else if (netWorkType == NetworkUtil.NetWorkType.NET_4_G) {
                                netType = "4g";
                            }
                            params.put("network_type", netType);


                            // The post runs asynchronously. Both the reply and any failure are
                            // only logged, so the save handling below never waits on it.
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

                        timerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DeviceInfo mDeviceInfo = new DeviceInfo();
                                String deviceId = mDeviceInfo.getDeviceId(EcgCollectingActivity.this);
                                String[] device = deviceId.split(",");
                                if (device != null && device.length != 0) {
                                    deviceId2 = device[0];
                                    deviceSerial = device[1];
                                } else {
                                    deviceSerial = "";
                                    deviceId2 = "";
                                }
                            }
                        });
                        String deviceMac = "";
                        String deviceVersion = "";
                        // MAC and version are read from the device only in collect mode. Otherwise
                        // both stay "".
                        if (ECGGlobalSettings.getCollectMode()) {
                            deviceMac = AppBluetoothMsg.g_receiveDataFromDevice.getTargetMac();
                            deviceVersion = "" + AppBluetoothMsg.g_receiveDataFromDevice.getRemoteConnectedDeviceVersion();
                        }
                        final ECGData ecgData = new ECGData(fileName, absPath, System.currentTimeMillis(), deviceMac, deviceVersion, Build.BRAND + "", Build.MODEL + "", "1.5.4", getPackageName(), Build.VERSION.SDK_INT + "", deviceSerial, deviceId2, EcgCollectingActivity.getVersionCode(EcgCollectingActivity.this) + "", catchType + "");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Observer mode "1" always keeps the file. Mode "0" uploads it at
                                // once when collectMode is "1", and otherwise keeps it. Any other
                                // observer value falls through to the collectMode and collectState
                                // checks below.
                                if (ECGGlobalSettings.getObserverMode().equals("1")) {
                                    ecgDataList.add(ecgData);
                                    // collectState "00" makes this saved file end the session. Any
                                    // other state resets the notice and the view so another
                                    // capture can start.
                                    if (collectState.equals("00")) {
                                        finishCollectNoUpload();
                                    } else {
                                        SpannableString msp = new SpannableString("正在采集，还剩 -- 秒结束");
                                        // In "正在采集，还剩 -- 秒结束" the characters at 7 to 10 are the
                                        // space, the two dashes and the space. End index 11
                                        // therefore enlarges and colours exactly " -- ", the same
                                        // region a two-digit count occupies.
                                        msp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        collectingNoticeView.setText(msp);
                                        // catchType 0 maps to source type 0 and 1 maps to 3. Other
                                        // values leave fileSourceType as it was.
                                        if (catchType == 0) {
                                            fileSourceType = 0;
                                            showNormalState();
                                        } else if (catchType == 1) {
                                            fileSourceType = 3;
                                            showCollectedState();
                                        }
                                        Log.i("blb", "file source type:" + fileSourceType + ", " + catchType);
                                        logoImage.setEnabled(true);
                                    }
                                } else if (ECGGlobalSettings.getObserverMode().equals("0")) {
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
                                        logoImage.setEnabled(true);
                                    } else {
                                        ecgDataList.add(ecgData);
                                        // The upload screen needs userInfo. Without it, a "00"
                                        // session is treated like an unfinished one and the view
                                        // is reset.
                                        if (collectState.equals("00") && userInfo != null) {
                                            //进入心电上传界面
                                            Intent intent = new Intent(EcgCollectingActivity.this, NormalModeUploadActivity.class);
                                            intent.putExtra("ecg_user_info", userInfo);
                                            intent.putExtra("ecg_finish_data", ecgData);
                                            startActivity(intent);
                                            // Finishes 100 ms after starting the upload screen. A
                                            // Runnable is posted here, not message 123.
                                            finishHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    (com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity.this).finish();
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
                                            logoImage.setEnabled(true);
                                        }

                                    }
                                } else if (collectMode.equals("1")) {
                                    uploadWithLocation(ecgData);
                                    if (catchType == 0) {
                                        fileSourceType = 0;
                                        showNormalState();
                                    } else if (catchType == 1) {
                                        fileSourceType = 3;
                                        showCollectedState();
                                    }
                                    Log.i("blb", "file source type:" + fileSourceType + ", " + catchType);
                                    logoImage.setEnabled(true);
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
                                    logoImage.setEnabled(true);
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
                    int timeTemp = timeLeft;
                    // In modes "0" and "1" the progress bar is greyed and disabled once fewer than
                    // 2 seconds remain.
                    if (collectMode.equals("0") || collectMode.equals("1")) {
                        if (timeLeft < 2) {
                            progressBar.setEnabled(false);
                            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_collect_noenable));
                        }
                    }
                    if (timeLeft >= 0) {
                        // The completion voice plays at most once per activity, and only if
                        // nothing else is being spoken.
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
                            // The span must cover exactly the space, the digits and the space. A
                            // two-digit count such as 12 sits at 8 to 9, so the span ends at 11. A
                            // one-digit count sits at 8 only, so the span ends at 10.
                            if (timeLeft >= 10) {
                                msp.setSpan(new RelativeSizeSpan(1.5f), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else {
                                msp.setSpan(new RelativeSizeSpan(1.5f), 7, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            collectingNoticeView.setText(msp);
                            if (collectState.equals("00")) {
                                LogUtils.e("collecttotaltime-timeLeft-->"+(collectSeconds - timeTemp));
                                // Shows elapsed seconds out of collectSeconds. For example, 15
                                // total with 4 left shows 11 of 15 seconds.
                                countdownText.setText(buildSpanText(collectSeconds - timeTemp + "", collectSeconds + " 秒"));
                                // The bar reaches full after collectSeconds * 32 callbacks,
                                // because collectCounter grows by one per callback. With the
                                // default 15 seconds the maximum is 480.
                                progressBar.setMax(collectSeconds * 32);
                                progressBar.setProgress(collectCounter);
                                collectCounter++;
                            } else {
                                // Outside the "00" state the count is fixed to 8 seconds. With 3
                                // left it shows 5 of 8.
                                countdownText.setText(buildSpanText(8 - timeLeft + "", "8 秒"));
                            }
                        }


                    }
                }

                @Override
                public void totalPackageIndex(int packageIndex) {
                    animDuration = packageIndex;
                    // The start button and the logo unlock only from the 5th packet on. The logo
                    // is enabled just once per activity, because firstBatchReady flips to true and
                    // stays there.
                    if (animDuration >= 5) {
                        startButton.setEnabled(true);
                        if (!firstBatchReady) {
                            logoImage.setEnabled(true);
                            firstBatchReady = !firstBatchReady;
                        }
                        if (countTimerEcgView.getVisibility() == View.VISIBLE) {
                            // Factory source types 6 and 8 measure packets since factoryCatchId.
                            // Once more than 9600 have passed, the stop is triggered by clicking
                            // the start button.
                            if (fileSourceType == 6 || fileSourceType == 8) {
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
                public void heartRateChangeCallBack(int hs2) {
                    Log.v("hateChangeCallBac", hs2 + "");
                    if (hs2 != -1) {
                        if (hs2 > 310 || hs2 < 20) {
                            heartRateText.setText("--");
                        } else if (hs2 > 100 || hs2 < 60) {
                            alarmIconView.setImageResource(R.drawable.ecg_hong);
                            startPulseAnimation();
                            heartRateText.setText(hs2 + "");
                            heartRateText.setTextColor(Color.parseColor("#F85A46"));
                        } else {
                            alarmIconView.setImageResource(R.drawable.ecg_lv);
                            startPulseAnimation();
                            heartRateText.setText(hs2 + "");
                            heartRateText.setTextColor(Color.parseColor("#03C874"));
                        }
                        heartRateText.setText(hs2 + "");
                    }
                }

                /**
                 * 心电电量与导联状态回调方法
                 */
                @Override
                public void refreshPower_LeadFall(int power, int[] leadFall) {
                    Drawable drawable;
                    String leadStatus = "";
                    if (AppBluetoothMsg.g_receiveDataFromDevice != null) {
                        // Inserts "0" and then "." after the first digit of the device version
                        // number. For example, 123 becomes "1023" and then "1.023", and 7 becomes
                        // "7.0".
                        StringBuffer deviceVersionContain = new StringBuffer(AppBluetoothMsg.g_receiveDataFromDevice.getRemoteConnectedDeviceVersion() + "");
                        deviceVersionContain = deviceVersionContain.insert(1, "0");
                        deviceVersionContain = deviceVersionContain.insert(1, ".");
                        helpText.setText("型号：" + AppBluetoothMsg.mCurrentMode + "(" + deviceVersionContain + ")_1.5.4");
                    } else {
                        helpText.setText("SDK版本：V1.5.4");
                    }
                    collectMode2 = power;
                    /**
                     * 电量回调
                     */
                    if (power == 0) {
                        drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_kumedianliang);
                        batteryIcon.setImageDrawable(drawable);
                        batteryStatusText.setText("超低电");
                        if (connectErrorDialog == null || !connectErrorDialog.isShowing()) {
                            if (canBack && countF > 40) {
                                showConnectErrorDialog();
                            }
                        }
                    } else if (power == 1) {
                        drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_didianliang);
                        batteryIcon.setImageDrawable(drawable);
                        batteryStatusText.setText("低电量");
                        if (connectErrorDialog == null || !connectErrorDialog.isShowing()) {
                            if (canBack && countF > 40) {
                                showConnectErrorDialog();
                            }
                        }
                    } else if (power == 2) {
                        drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_zhongdianliang);
                        batteryIcon.setImageDrawable(drawable);
                        batteryStatusText.setText("中电量");
                        // The level-2 toast shows once per activity, because isUploading stays
                        // true after the first time.
                        if (!isUploading) {
                            Toast t = Toast.makeText(EcgCollectingActivity.this, "心电记录仪电量不足，请更换新电池", Toast.LENGTH_SHORT);
                            t.show();
                            isUploading = true;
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
                    // Only an array of exactly 8 entries updates the lead display. For null or any
                    // other length, the icon is set to null and the text to "" below.
                    if (leadFall != null) {
                        // 1 不导联 0导联
                        if (leadFall.length == 8) {
                            // Entries 0 and 1 form one group and entries 2 to 7 the other; a value
                            // of 1 means that lead is off. A fault in both groups counts toward
                            // finishDialog, a fault in 0 or 1 only toward cancelDialog2, and a
                            // fault in 2 to 7 only toward leadFaultDialogA. Each dialog opens when
                            // its counter reaches exactly 31. Its counter is zeroed only where
                            // this code dismisses it.
                            if ((leadFall[0] == 1 || leadFall[1] == 1) && (leadFall[2] == 1 || leadFall[3] == 1 || leadFall[4] == 1 || leadFall[5] == 1 || leadFall[6] == 1 || leadFall[7] == 1)) {
                                //脱落
                                if (connectErrorDialog == null || !connectErrorDialog.isShowing()) {
                                    countF++;
                                }
                                countC = 0;
                                countE = 0;
                                if (leadFaultDialogA != null && leadFaultDialogA.isShowing()) {
                                    count = 0;
                                    leadFaultDialogA.dismiss();
                                }
                                if (cancelDialog2 != null && cancelDialog2.isShowing()) {
                                    countB = 0;
                                    cancelDialog2.dismiss();
                                }
                                countD++;
                                // finishDialog, cancelDialog2 and leadFaultDialogA are used here
                                // without a null check. They must exist before the first lead
                                // callback with 8 entries arrives.
                                if (!finishDialog.isShowing()) {
                                    if (countD == 31) {
                                        finishDialog.show();
                                    }
                                }

                                fDraw = getResources().getDrawable(R.mipmap.icon_caijixindian_daolyichang);
                                isTimerRunning = false;
                                leadStatusText.setTextColor(Color.parseColor("#FC0E2B"));
                                leadStatus = "导联异常";
                            } else if (leadFall[0] == 1 || leadFall[1] == 1) {
                                if (connectErrorDialog == null || !connectErrorDialog.isShowing()) {
                                    countF++;
                                }
                                countE++;
                                countC = 0;
                                if (leadFaultDialogA != null && leadFaultDialogA.isShowing()) {
                                    count = 0;
                                    leadFaultDialogA.dismiss();
                                }
                                // countE counts every reading that is not a two-group fault. It
                                // closes finishDialog when it reaches 31 while that dialog is
                                // open, and only the two-group branch leaves it untouched.
                                if (finishDialog != null && finishDialog.isShowing()) {
                                    if (countE == 31) {
                                        countD = 0;
                                        finishDialog.dismiss();
                                    }
                                }
                                countB++;
                                if (!cancelDialog2.isShowing()) {
                                    if (countB == 31) {
                                        cancelDialog2.show();
                                    }
                                }
                                fDraw = getResources().getDrawable(R.mipmap.icon_caijixindian_daolyichang);
                                isTimerRunning = false;
                                leadStatusText.setTextColor(Color.parseColor("#FC0E2B"));
                                leadStatus = "导联异常";
                            } else if (leadFall[2] == 1 || leadFall[3] == 1 || leadFall[4] == 1 || leadFall[5] == 1 || leadFall[6] == 1 || leadFall[7] == 1) {
                                if (connectErrorDialog == null || !connectErrorDialog.isShowing()) {
                                    countF++;
                                }
                                countE++;
                                countC = 0;
                                if (cancelDialog2 != null && cancelDialog2.isShowing()) {
                                    countB = 0;
                                    cancelDialog2.dismiss();
                                }
                                if (finishDialog != null && finishDialog.isShowing()) {
                                    if (countE == 31) {
                                        countD = 0;
                                        finishDialog.dismiss();
                                    }
                                }
                                count++;
                                if (!leadFaultDialogA.isShowing()) {
                                    if (count == 31) {
                                        leadFaultDialogA.show();
                                    }
                                }
                                fDraw = getResources().getDrawable(R.mipmap.icon_caijixindian_daolyichang);
                                isTimerRunning = false;
                                leadStatusText.setTextColor(Color.parseColor("#FC0E2B"));
                                leadStatus = "导联异常";
                            } else {
                                if (connectErrorDialog == null || !connectErrorDialog.isShowing()) {
                                    countF++;
                                }
                                countE++;
                                // countC counts normal readings only while one of the three lead
                                // dialogs is open. At the 31st such reading every open one is
                                // closed and its own counter zeroed. Any faulty reading sets
                                // countC back to 0.
                                if (leadFaultDialogA.isShowing() || cancelDialog2.isShowing() || finishDialog.isShowing()) {
                                    countC++;
                                }
                                if (leadFaultDialogA != null && leadFaultDialogA.isShowing() && countC == 31) {
                                    count = 0;
                                    leadFaultDialogA.dismiss();
                                }
                                if (cancelDialog2 != null && cancelDialog2.isShowing() && countC == 31) {
                                    countB = 0;
                                    cancelDialog2.dismiss();
                                }
                                if (finishDialog != null && finishDialog.isShowing() && countC == 31) {
                                    countD = 0;
                                    finishDialog.dismiss();
                                }
                                fDraw = getResources().getDrawable(R.mipmap.icon_caijixindian_daolzhengc);
                                leadStatusText.setTextColor(Color.parseColor("#FFFFFF"));
                                isTimerRunning = true;
                                leadStatus = "导联正常";
                            }


                        }
                    }
                    leadIcon.setImageDrawable(fDraw);
                    leadStatusText.setText(leadStatus);
                }

                /**
                 * 连接设备回调方法
                 */
                @Override
                public void connectedRemoteDevice() {
                    // Closes the search dialog and broadcasts the connected MAC with the current
                    // time in ms as a string. It also restarts the packet count from 0.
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

                    animDuration = 0;
                    showNormalState();
                }

                /**
                 * 蓝牙已断开回调方法
                 */
                @Override
                public void disconnectedRemoteDevice() {
                    Drawable blueDisconnected = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyaguanb);
                    bluetoothIcon.setImageDrawable(blueDisconnected);
                    bluetoothStatusText.setText("已断开");
                    leadStatusText.setText("---");
                    batteryStatusText.setText("---");
                    // Blocks the calling thread for one second before holterStarted is read below.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // After a holter start, a disconnect leads to the "started" dialog instead of
                    // the error path. A new dialog is built only when none is showing, so this and
                    // sendHolterCmdResult do not stack two.
                    if (holterStarted) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                                    loadingDialog2.dismiss();
                                }
                                if (dynamicEcgDialog == null || !dynamicEcgDialog.isShowing()) {
                                    dynamicEcgDialog = new SelfDialogs(EcgCollectingActivity.this, false, "#03C874");
                                    dynamicEcgDialog.setMessages(false, null, false, null, false, null);
                                    dynamicEcgDialog.setTitleText("动态心电已启动");
                                    dynamicEcgDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick() {
                                            // Closes the dialog and finishes 500 ms after the tap,
                                            // unless the activity is already destroyed.
                                            finishHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (dynamicEcgDialog != null && dynamicEcgDialog.isShowing()) {
                                                        dynamicEcgDialog.cancel();
                                                    }
                                                    if (!com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity.this.isDestroyed()) {
                                                        (com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity.this).finish();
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
                            // bluetoothStep 0 or above interrupts current speech. -1 speaks only
                            // when nothing is playing, and other negative values stay silent.
                            if (bluetoothStep >= 0) {
                                voiceTools.stop();
                                speak("心电采集仪断开");
                            } else if (bluetoothStep == -1) {
                                if (!voiceTools.isSpeaking()) {
                                    speak("心电采集仪断开");
                                }
                            }
                        }
                        // connectFailDialog opens only when bluetoothClosedDialog exists and is
                        // not showing.
                        if ((bluetoothClosedDialog != null) && (!bluetoothClosedDialog.isShowing())) {
                            connectFailDialog.show();
                        }

                        if (bluetoothStep >= 0) {
                            // A cancelled java.util.Timer cannot schedule again, so a new Timer is
                            // needed to restart refreshing.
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
                        if (bluetoothStep >= 0) {
                            voiceTools.stop();
                            speak("心电采集仪断开");
                        } else if (bluetoothStep == -1) {
                            if (!voiceTools.isSpeaking()) {
                                speak("心电采集仪断开");
                            }
                        }
                    }
                    Drawable blueOff = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyaguanb);
                    bluetoothIcon.setImageDrawable(blueOff);
                    bluetoothStatusText.setText("蓝牙关闭");
                    if (bluetoothStep >= 0) {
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
                    // fail, closed or prompt dialog shows and the activity is alive. Any other
                    // result only sets isConnected.
                    if (result == 1) {
                        if (connectFailDialog != null && !connectFailDialog.isShowing()) {
                            if ((bluetoothClosedDialog != null) && (!bluetoothClosedDialog.isShowing()) && (!isDestroyed())) {
                                if ((bluetoothPromptDialog == null) || ((bluetoothPromptDialog != null) && (!bluetoothPromptDialog.isShowing()))) {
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
                    // Setting holterStarted here routes the following disconnect to the "started"
                    // dialog. The UI work is posted with runOnUiThread, so this callback may
                    // arrive on any thread.
                    if (result) {
                        holterStarted = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                                    loadingDialog2.dismiss();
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
                                                    if (!com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity.this.isDestroyed()) {
                                                        com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity.this.finish();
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
                        // A failed start shows a dialog whose button finishes the activity.
                        holterStarted = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                                    loadingDialog2.dismiss();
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
                                        if (!com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity.this.isDestroyed()) {
                                            com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity.this.finish();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void connectedSuccess() {
                    // Collection starts as soon as the connection succeeds. The toast asks the
                    // user to wait for a stable waveform before pressing start.
                    startCollecting();
                    Toast.makeText(EcgCollectingActivity.this, "波形稳定后再点击开始", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void getVersionFailed() {
                    // Without a version number the screen cannot continue. Confirming the dialog
                    // finishes the activity.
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
}
