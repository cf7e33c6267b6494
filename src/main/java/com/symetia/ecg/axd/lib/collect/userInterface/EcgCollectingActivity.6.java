package com.symetia.ecg.axd.lib.collect.userInterface;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.collect.btTools.InteractMonitorData;
import com.symetia.ecg.axd.lib.collect.btTools.VoiceTools;
import com.symetia.ecg.axd.lib.collect.controls.CommonDialog;
import com.symetia.ecg.axd.lib.collect.controls.GifView;
import com.symetia.ecg.axd.lib.collect.controls.LoadingDialog;
import com.symetia.ecg.axd.lib.collect.controls.MyProgress;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs;
import com.symetia.ecg.axd.lib.collect.controls.TitleContentYesNoDialog;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.symetia.ecg.axd.lib.upload.otherTools.UploadEcgResult;
import com.symetia.ecg.axd.lib.upload.tools.UploadEcgTools;
import com.symetia.ecg.axd.lib.utils.LoactionUtils;
import com.symetia.ecg.axd.lib.utils.LogUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives one ECG collection session: countdown, collecting, finished and stopped screens, device
 * checks, and upload with location. Outcomes are returned through setResult and broadcasts.
 */
public class EcgCollectingActivity extends Activity {

    /**
     * Observed values are "0" and "2". They select the screens in refreshStartState and
     * resetCollectUi.
     */
    private String collectState = "0"; // 采集状态
    private int collectSeconds = 15;
    /**
     * Countdown step. The screen shows one less than this value, and the value is also shown raw
     * in showCollectedUi.
     */
    private int bluetoothStep = 6;

    private ViewGroup bottomSwitchModeGroup;
    private TextView bottomLabel;
    private ImageView backIcon;
    private TextView bluetoothStatusText;
    private ImageView bluetoothIcon;
    private TextView titleText;
    private TextView subTitleText;
    private TextView timeText;

    private Button startButton;
    private Button collectEndButton;
    private MyProgress progressBar;
    private TextView collectedCountText;
    private TextView countdownText;
    private ImageView iconImage;
    private TextView helpText;
    private LinearLayout buttonLayout;
    private GifView gifView; // gif动画
    private TextView countDownTimerView; // 3,2,1倒计时
    private TextView statusText;
    private TextView heartRateText;
    private TextView ageText;

    private List<String> dataList = new ArrayList<String>();
    private ArrayList<ECGData> ecgDataList = new ArrayList<ECGData>(); // 采集到的心电数据
    private EcgUserInfo userInfo;

    private InteractMonitorData monitorData;
    private VoiceTools voiceTools; // 语音播报

    private boolean canBack = true; // 连接断开后是否允许直接返回

    private Intent resultIntent = new Intent();
    private long startTime; // 计时起点

    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 123 finishes the activity. Other what values are ignored.
            if (msg.what == 123) {
                finish();
            }
        }
    };

    private SelfDialogs cancelDialog;
    private SelfDialogs bluetoothClosedDialog;
    private CommonDialog bluetoothStateDialog;
    private SelfDialogs pairDialog;
    private SelfDialogs collectDoneDialog;
    private TitleContentYesNoDialog batteryDialog;
    private SelfDialogs connectDialog;
    private SelfDialogs connectFailDialog;
    private SelfDialogs dismissDialog;
    private SelfDialogs holterUnsupportedDialog;

    private String remoteDeviceMac;

    private String deviceId;
    private String deviceName;
    private int collectMode2; // 采集类型
    private String deviceSn; // 上传成功后服务器返回的ecg_id

    /**
     * 刷新心电采集界面状态
     */
    private void refreshStartState() {
        // Only states "0" and "2" change the UI. Any other collectState leaves it as it is.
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
        // Closes dismissDialog before redrawing, so it does not stay over the reset screen.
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

    private Dialog connectErrorDialog;

    private Dialog leadFaultDialogA;
    private Dialog cancelDialog2;
    private Dialog finishDialog;

    LoadingDialog loadingDialog2;

    /**
     * 检查设备是否支持Holter采集
     */
    private void checkHolterSupport() {
        LogUtils.v("111--->" + AppBluetoothMsg.g_remoteDeviceVersionSourceString);
        if (InteractMonitorData.judgeCurrentDeviceSupportHolter(AppBluetoothMsg.g_remoteDeviceVersionSourceString)) {
            // Collect mode 4 skips the battery dialog and goes straight to user-info validation.
            // Every other mode shows batteryDialog first.
            if (collectMode2 != 4) {
                batteryDialog.show();
            } else {
                validateUserInfoAndStart();
            }
        } else {
            // Devices whose version string fails the Holter check never reach validation or start.
            holterUnsupportedDialog.show();
        }
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog() {
        // The loading dialog is created once, non-cancelable, and reused on later calls.
        if (loadingDialog2 == null) {
            loadingDialog2 = new LoadingDialog(this);
            loadingDialog2.setCancelable(false);
            loadingDialog2.show();
        } else {
            loadingDialog2.show();
        }
    }

    /**
     * 检验用户信息并开始采集
     */
    private void validateUserInfoAndStart() {
        // Checks run in order: user info, name, sex, birthday. The first missing field shows its
        // toast, and nothing starts.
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
                        }
                        // Date.getYear() returns the year minus 1900, so a birthday of
                        // "1990-05-01" sends "90", not "1990", as the third argument.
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
        countDownTimerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        startButton.setBackgroundColor(getResources().getColor(R.color.knx_sdk_lightgray_clolr));
        collectEndButton.setBackgroundColor(getResources().getColor(R.color.knx_sdk_gray_clolr));
        startButton.setEnabled(false);
        collectEndButton.setEnabled(false);
        // Removing the back icon and disabling it, together with both buttons, keeps the user from
        // leaving or restarting during collection.
        backIcon.setImageDrawable(null);
        backIcon.setEnabled(false);
        iconImage.setVisibility(View.INVISIBLE);
        iconImage.setBackgroundColor(Color.BLACK);
        collectedCountText.setVisibility(View.GONE);

        countDownTimerView.setText(bluetoothStep + "");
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
        // Speaks and shows one less than bluetoothStep. With bluetoothStep 6 the screen shows and
        // announces "5". At 1 it switches to "开始" at text size 30.
        if (ECGGlobalSettings.isEcgcollectvoice() && bluetoothStep > 1) {
            voiceTools.speakText("" + (bluetoothStep - 1));
        }
        // Voice prompts play only when the global collect-voice setting is on. The on-screen
        // countdown updates either way.
        if (ECGGlobalSettings.isEcgcollectvoice() && bluetoothStep == 1) {
            voiceTools.speakText("开始");
        }
        countDownTimerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        collectedCountText.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        if (bluetoothStep == 1) {
            countDownTimerView.setTextSize(30f);
            countDownTimerView.setText("开始");
        } else {
            countDownTimerView.setText(bluetoothStep - 1 + "");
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
        progressBar.setVisibility(View.VISIBLE);
        countDownTimerView.setVisibility(View.GONE);
        collectedCountText.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        // Restores the back icon and its click that showCollectedUi and showStopUi take away.
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back_write));
        backIcon.setEnabled(true);
        iconImage.setVisibility(View.INVISIBLE);
        progressBar.setEnabled(true);
        progressBar.setTextAndColor(Html.fromHtml("开&#160始").toString(), Color.WHITE);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_collect_start));
        collectedCountText.setVisibility(View.INVISIBLE);
        countdownText.setVisibility(View.VISIBLE);
        // The countdown label shows the configured length, for example "15 秒" for collectSeconds
        // 15.
        countdownText.setText(buildSpanText("0", collectSeconds + " 秒"));
    }

    /**
     * 停止
     */
    private void showStopUi() {
        progressBar.setVisibility(View.VISIBLE);
        countDownTimerView.setVisibility(View.GONE);
        collectedCountText.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        backIcon.setImageDrawable(null);
        backIcon.setEnabled(false);
        iconImage.setVisibility(View.INVISIBLE);
        iconImage.setBackgroundColor(Color.BLACK);
        progressBar.setEnabled(true);
        progressBar.setTextAndColor(Html.fromHtml("停&#160止").toString(), Color.WHITE);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_layer));
        collectedCountText.setVisibility(View.INVISIBLE);
        countdownText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1005 is handled, and only on API 23 and up. A later request with fewer
        // than four results would index past grantResults.
        if (requestCode == 1005 && Build.VERSION.SDK_INT >= 23) {
            // 前两项为定位权限，后两项为存储权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "开启权限成功", Toast.LENGTH_SHORT).show();
                    initAfterPermissionGranted();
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
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // The activity finishes right after launching the settings screen, so on return the user
        // lands on the caller and not here.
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
        // passed through to uploadEcg2.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            Location location = LoactionUtils.getInstance(this).getLngAndLat();
            if (location != null) {
                Log.v("location:--->", location.getLongitude() + "---" + location.getLatitude());
            }
            uploadEcg2(location, ecg);
        } else {
            // The upload does not continue here. The outcome arrives in onRequestPermissionsResult
            // under request code 1005.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    1005);
        }
    }

    protected void uploadEcg2(Location location, final ECGData ecg) {
        UploadEcgTools uploadEcgTools = new UploadEcgTools();
        uploadEcgTools.uploadEcg(location, ecg, userInfo, new UploadEcgResult() {

            @Override
            public void uploadResult(boolean result, final String response, final UploadEcgResponse serverResponse) {

                Log.i("blb", "server response:result:" + result + ", " + response);

                // 请求UI调整
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Defaults used for the broadcast when the body cannot be parsed as JSON.
                        String errCode = "11216";
                        String errMsg = "上传失败";

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // optInt returns 0 when "code" is absent, so a body without a code
                            // takes the success branch.
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                deviceSn = dataObject.optString("ecg_id");
                                Toast.makeText(EcgCollectingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent("com.ecg.collect_upload.result");
                                // The success broadcast carries the server's own response object.
                                // The failure path builds a fresh one in broadcastUploadResult.
                                intent.putExtra("ecg_upload_one_finish_notice", serverResponse);
                                sendBroadcast(intent);
                                finish();
                            } else {
                                // getString throws if "code" or "msg" is missing, which drops into
                                // the catch below. That path shows the generic failure text and
                                // broadcasts the default errCode and errMsg.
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
        Intent intent = new Intent("com.ecg.collect_upload.result");

        UploadEcgResponse r = new UploadEcgResponse();
        r.setRet_code(errCode);
        r.setErr_msg(errMsg);

        intent.putExtra("ecg_upload_one_finish_notice", r);
        sendBroadcast(intent);
    }

    public void showUploadFailedDialog(String failReason, final ECGData ecg) {
        // Each failure builds a new dialog into pairDialog, replacing the previous reference.
        pairDialog = new SelfDialogs(this, true, "#03C874");
        pairDialog.setTitleText("上传失败");
        pairDialog.setContentTexts(false, null, false, null, true, failReason);
        pairDialog.setButtonStyle(1);
        pairDialog.setYesOnclickListener("重试", new SelfDialogs.onYesOnclickListener() {

            // Retry runs the whole permission and location check again, not just the upload.
            @Override
            public void onYesClick() {
                pairDialog.cancel();
                uploadWithLocation(ecg);
            }
        });
        pairDialog.setNoOnclickListener("取消", new SelfDialogs.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                pairDialog.cancel();
                finish();
            }
        });
        pairDialog.show();
    }

    /**
     * 连接错误的对话框，用于脱落，脱机
     */
    private void showConnectErrorDialog() {
        View view2 = LayoutInflater.from(this).inflate(R.layout.blb_connect_error_v1, null);

        Button buttonCancel = (Button) view2.findViewById(R.id.wr_btn_commit);
        connectErrorDialog = new Dialog(this, R.style.common_dialog);
        connectErrorDialog.setContentView(view2);
        // Not cancelable, so the button is the only way out. canBack is cleared at the same time.
        connectErrorDialog.setCancelable(false);
        connectErrorDialog.show();
        Window dialogWindow2 = connectErrorDialog.getWindow();
        dialogWindow2.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp2 = dialogWindow2.getAttributes();
        lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp2.gravity = Gravity.CENTER;
        dialogWindow2.setAttributes(lp2);
        // Blocks direct back navigation once the connection-error dialog is up.
        canBack = false;

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (monitorData != null) {
                    monitorData.destroyAction();
                    monitorData = null;
                }
                // Copies the collected data before the list is cleared, so the result intent keeps
                // the records while the field is emptied. The log line then reports a source size
                // of 0.
                ArrayList<ECGData> resultArray = new ArrayList<>();
                for (int i = 0; i < ecgDataList.size(); i++) {
                    resultArray.add(ecgDataList.get(i));
                }
                ecgDataList.clear();
                Log.i("blb", "result array size:" + resultArray.size() + ", source size:" + ecgDataList.size());

                SpannableString s = new SpannableString("(" + 0 + ")");
                // Span 1..2 colours only the "0" inside "(0)".
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ageText.setText(s);
                resultIntent.putParcelableArrayListExtra("ecg_finish_data_list", resultArray);
                // Result code 127 goes back to the caller with the copied list. finish() is posted
                // 100 ms later through finishHandler as a Runnable, not as message 123.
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
        View view2 = LayoutInflater.from(this).inflate(R.layout.blb_connect_error_v2, null);
        GifView gifView2 = (GifView) view2.findViewById(R.id.loading_gifview_error_v2);
        TextView onLine = (TextView) view2.findViewById(R.id.tv_error);
        onLine.setText("波形异常，请将束带绑紧，使内侧\n凸起电极紧贴皮肤");
        gifView2.setMovieResource(R.raw.xiongdao);
        // Each call builds a new dialog into leadFaultDialogA without showing it. The caller
        // decides when to show it.
        leadFaultDialogA = new Dialog(this, R.style.common_dialog);
        leadFaultDialogA.setContentView(view2);
        Window dialogWindow2 = leadFaultDialogA.getWindow();
        dialogWindow2.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp2 = dialogWindow2.getAttributes();
        lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp2.gravity = Gravity.CENTER;
        dialogWindow2.setAttributes(lp2);

    }

    /**
     * 电极片贴错位置
     */
    private void showElectrodeDialog() {
        View view2 = LayoutInflater.from(this).inflate(R.layout.blb_connect_error_v2, null);
        GifView gifView2 = (GifView) view2.findViewById(R.id.loading_gifview_error_v2);
        TextView onLine = (TextView) view2.findViewById(R.id.tv_error);
        onLine.setText("波形异常，请尝试贴牢图中示意部\n位的电极");
        gifView2.setMovieResource(R.raw.zhidao);
        // Builds into cancelDialog2 without showing it, and replaces any earlier instance.
        cancelDialog2 = new Dialog(this, R.style.common_dialog);
        cancelDialog2.setContentView(view2);
        Window dialogWindow2 = cancelDialog2.getWindow();
        dialogWindow2.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp2 = dialogWindow2.getAttributes();
        lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp2.gravity = Gravity.CENTER;
        dialogWindow2.setAttributes(lp2);

    }

    /**
     * 信号不佳，电极脱落
     */
    private void showSkinContactDialog() {

        View view2 = LayoutInflater.from(this).inflate(R.layout.blb_connect_error_v2, null);
        GifView gifView2 = (GifView) view2.findViewById(R.id.loading_gifview_error_v2);
        TextView onLine = (TextView) view2.findViewById(R.id.tv_error);
        onLine.setText("波形异常，请检查电极是否\n贴牢皮肤");
        gifView2.setMovieResource(R.raw.new_quanbu);
        finishDialog = new Dialog(this, R.style.common_dialog);
        finishDialog.setContentView(view2);
        // Dim amount 0 leaves the screen behind this dialog undimmed, unlike the other error
        // dialogs.
        finishDialog.getWindow().setDimAmount(0);
        Window dialogWindow2 = finishDialog.getWindow();
        dialogWindow2.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp2 = dialogWindow2.getAttributes();
        lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp2.gravity = Gravity.CENTER;
        dialogWindow2.setAttributes(lp2);

    }

    /**
     * 实时刷新的线程
     */
    class ClockRefreshThread extends Thread {

        EcgCollectingActivity activity;

        @Override
        public void run() {
            super.run();

            try {
                // Loops until interrupted; interrupting the thread is the only way out, and the
                // interrupt is caught and logged. The activity field must be assigned before
                // start(), because every pass reads its startTime and timerHandler.
                while (true) {
                    // 每秒更新一次
                    Thread.sleep(1000);
                    // 拿到系统时间毫秒值
                    long timeSystem = System.currentTimeMillis();
                    // Adds 16 hours (57,600,000 ms) to the elapsed milliseconds before formatting
                    // as HH:mm:ss, so the shown clock is that offset applied to the time since
                    // startTime as rendered in the default time zone. Example: 65 s elapsed gives
                    // 57,665,000 ms.
                    long dTime = timeSystem - activity.startTime + 16 * 60 * 60 * 1000;
                    // 拿到格式化后的时间
                    CharSequence time = DateFormat.format("HH:mm:ss", dTime);
                    // 更新数据
                    Message message = activity.timerHandler.obtainMessage();
                    // Each tick posts message 311 with the formatted time as obj; the receiving
                    // handler is expected to match on that value.
                    message.what = 311;
                    message.obj = time;
                    activity.timerHandler.sendMessage(message);
                    Log.i("blb", "run refresh timer thread");
                }
            } catch (InterruptedException e) {
                Log.i("blb", "------timer refresh interrupted");
            }
        }
    }


}
