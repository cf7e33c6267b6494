package com.symetia.ecg.axd.lib.collect.userInterface;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.EcgDataSeriaManager.EcgDataSeriaManager;
import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.collect.bean.EcgNoOfEcgDataBean;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.bean.PersonInfoFor24Hours;
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.collect.btTools.InteractMonitorData;
import com.symetia.ecg.axd.lib.collect.controls.GifView;
import com.symetia.ecg.axd.lib.collect.controls.MyProgress;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.upload.userInterface.EcgUploadActivity;
import com.symetia.ecg.axd.lib.utils.LoactionUtils;
import com.symetia.ecg.axd.lib.utils.LogUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Screen for ECG collection. It switches panel visibility per state and keeps collected records in
 * ecgDataList. On exit it returns the records to the caller, sends them to EcgUploadActivity or
 * serialises them.
 */
public class EcgCollectingActivity extends Activity {

    /**
     * 时间刷新线程
     */
    class ClockRefreshThread extends Thread {

        /**
         * This must be set before start(), because run() reads startTime and timerHandler through
         * it.
         */
        EcgCollectingActivity activity;

        @Override
        public void run() {
            super.run();

            // The loop only ends when the thread is interrupted during the sleep.
            while (true) {
                try {
                    Thread.sleep(1000);
                    // Adding 16 hours turns the elapsed time into a clock reading, because
                    // DateFormat formats in the device's time zone. At UTC+8, 65 s elapsed becomes
                    // 16 h 65 s after the epoch, which formats as 00:01:05. Only hours, minutes
                    // and seconds are shown, so the reading wraps after 24 hours.
                    long timeMillis = System.currentTimeMillis() - activity.startTime + (long)16 * 3600000;
                    CharSequence timeString = DateFormat.format("HH:mm:ss", timeMillis);
                    Message message = activity.timerHandler.obtainMessage();
                    // timerHandler must handle what 311 with a CharSequence in obj.
                    message.what = 311;
                    message.obj = timeString;
                    activity.timerHandler.sendMessage(message);

                    Log.i("blb", "run refresh timer thread");
                } catch (InterruptedException e) {
                    Log.i("blb", "------timer refresh interrupted");
                    return;
                }
            }
        }
    }
    private ImageView backIcon;
    private ImageView bluetoothIcon;
    private ImageView alarmIconView;
    private ImageView batteryIconView;
    private ImageView batteryIcon;
    private TextView digestPictureView;    // collect state icon
    private TextView collectDataNoticeView;  // 暂无心电数据显示提示栏
    private ViewGroup collectDataNoticeGroup;

    private ViewGroup hintLayout;  // hint显示窗口
    private TextView factoryModeNoticeView;
    private TextView elapsedTimeHint;
    private TextView countTimerEcgView;

    private ViewGroup collectDataGroup;  // 已采集数据列表显示栏
    private Button collectEcgActionButton;
    private TextView collectedCountText;
    private TextView ageText;

    private ViewGroup ecgCollectingGroup;  // 采集数据进行显示栏
    private MyProgress progressBar;

    private ViewGroup catchExceptionGroup;
    private TextView abnormalCountText;
    private Button abnormalUploadButton;
    private ViewGroup abnormalResultLayout;
    private TextView abnormalEmptyText;

    private ViewGroup bottomNotifyMsgGroup;
    private ViewGroup ecgHolterGroup;   // holter数据显示
    private TextView birthdayText;

    private ViewGroup bottomLayout;
    private TextView bluetoothStatusText;
    private Button collectEndButton;

    private LinearLayout buttonLayout;
    private Button startButton;

    private Intent resultIntent = new Intent();
    private String collectMode = "0";
    /**
     * confirmExit treats "2" and "22" as blocking exit, and showCollectedState sets "2".
     */
    private String collectState = "0";
    private GifView gifView;
    private TextView countdownText;
    private TextView batteryTextView;
    private EcgUserInfo userInfo;
    private boolean holterStarted = false;

    /**
     * Message 123 closes the activity. The finish paths below use postDelayed on this same handler
     * instead.
     */
    private Handler finishHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == 123) {
                finish();
            }
        }
    };
    private SelfDialogs bluetoothPromptDialog;
    private ArrayList<ECGData> ecgDataList = new ArrayList();
    /**
     * This is sent to EcgUploadActivity as a string and stays "Infinity" unless reassigned.
     */
    private String maxUploadNum = "Infinity";
    private String deviceSnList = "";
    private String allowEcgData;
    private InteractMonitorData monitorData;
    private boolean isConnected = false;
    /**
     * The value is 1023, with all ten low bits set. index & bufferMask wraps an index into
     * 0..1023; for example, 1030 & 1023 is 6. This only holds while the size stays a power of two.
     */
    private static int bufferMask = 1024 - 1;

    /**
     * These are the exit rules. In observer mode "1" or "2" while connected, collect states "2"
     * and "22" block exit entirely; otherwise the records go back with result code 127 and are not
     * uploaded. When connected in other modes with collectMode "0", the user is asked first and
     * the records are then uploaded. When connected with state "2" or "22" outside those observer
     * modes and collectMode is not "0", nothing happens.
     */
    private void confirmExit() {
        if (isConnected && (ECGGlobalSettings.getObserverMode().equals("1") || ECGGlobalSettings.getObserverMode().equals("2")))  // 监护或HOLTER在连接中退出
        {
            // Exit is ignored while the collect state is "2" or "22"; showCollectedState sets "2".
            if (collectState.equals("2") || collectState.equals("22")) {
                return;
            }

            // Only collectMode "0" asks for confirmation; other modes hand the records back at
            // once.
            if (collectMode.equals("0")) {
                bluetoothPromptDialog = new SelfDialogs(EcgCollectingActivity.this,
                        true, "#FF2323");
                bluetoothPromptDialog.a("是否退出采集？");

                bluetoothPromptDialog.a(false, null, false, null,
                        false, null);

                bluetoothPromptDialog.a(1);
                bluetoothPromptDialog.a("退出",
                        new SelfDialogs.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                bluetoothPromptDialog.cancel();

                                if (monitorData != null) {
                                    monitorData.destroyAction();
                                    monitorData = null;
                                }
                                // The records are copied into a fresh list so that clearing
                                // ecgDataList below does not empty the list handed to the intent.
                                ArrayList<ECGData> result = new ArrayList();
                                for (int i = 0; i < ecgDataList.size(); i++) {
                                    result.add(ecgDataList.get(i));
                                }
                                ecgDataList.clear();

                                Log.i("blb", "result array size:" + result.size() + ", source size:" + ecgDataList.size());
                                SpannableString ss = new SpannableString("(0)");
                                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ageText.setText(ss);

                                resultIntent.putParcelableArrayListExtra("ecg_finish_data_list", result);

                                // Only this observer-mode exit returns 127; every other path here
                                // that sets a result uses 126.
                                setResult(127, resultIntent);
                                // finish() is posted 100 ms later on the main thread, so the rest
                                // of this callback runs and the result is set before the activity
                                // closes.
                                finishHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 100);
                            }
                        });

                bluetoothPromptDialog.a("取消",
                        new SelfDialogs.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                bluetoothPromptDialog.cancel();
                            }
                        });

                bluetoothPromptDialog.show();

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
                ageText.setText(ss);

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
            bluetoothPromptDialog = new SelfDialogs(EcgCollectingActivity.this,
                    true, "#FF2323");
            bluetoothPromptDialog.a("是否退出采集？");

            bluetoothPromptDialog.a(false, null, false, null,
                    false, null);

            bluetoothPromptDialog.a(1);
            bluetoothPromptDialog.a("退出",
                    new SelfDialogs.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            bluetoothPromptDialog.cancel();

                            finishAndUpload();
                        }
                    });

            bluetoothPromptDialog.a("取消",
                    new SelfDialogs.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            bluetoothPromptDialog.cancel();
                        }
                    });

            bluetoothPromptDialog.show();
        } else if (!isConnected || (!collectState.equals("2") && !collectState.equals("22"))) {
            finishAndUpload();
        }
    }

    /**
     * Sends the 24-hour recording command with the patient data and the current time stamp.
     * userInfo, its birthday and monitorData must all be non-null.
     */
    private void start24HourCollect(String name, String sex, String books) {
        PersonInfoFor24Hours person = new PersonInfoFor24Hours();
        person.setName(name);
        // Only "1" marks male; any other value, including empty, is sent as 0.
        byte isMale = sex.equalsIgnoreCase("1") ? (byte) 1 : (byte) 0;
        person.setSex(isMale);

        Calendar cal = Calendar.getInstance();
        // One byte holds the year as an offset from 1980, so 2024 is sent as 44. Years after 2107
        // no longer fit the signed byte.
        byte year = (byte) (cal.get(Calendar.YEAR) - 1980);
        person.setYear(year);

        // Calendar months run 0..11, and the device gets 1..12.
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

        // The birthday must be year-month-day. For example, "1985-03-07" gives birth year 85
        // (offset from 1900), month 3 and day 7. With fewer than three parts the birth fields stay
        // unset. A non-numeric part, or a month or day above 127, throws NumberFormatException.
        String[] birdays = userInfo.getBirthday().split("-");
        if (birdays != null && birdays.length >= 3) {
            person.setBirthYear((byte) (Integer.valueOf(birdays[0]).intValue() - 1900));
            person.setBirthMonth(Byte.valueOf(birdays[1]));
            person.setBirthDay(Byte.valueOf(birdays[2]));
        }
        monitorData.send24HoursCmdToDevice(person);

        // This flag is set only after the command has been handed to monitorData.
        holterStarted = true;
    }

    /**
     * Hands the collected records to EcgUploadActivity when there is a user and at least one
     * record. Otherwise they go back to the caller with 126.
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
        // resultArray is a separate list, so the clear below leaves the intent's copy intact.
        resultIntent.putParcelableArrayListExtra("ecg_finish_data_list", resultArray);
        ecgDataList.clear();

        Log.i("blb", "result array size:" + resultArray.size() + ", source size:" + ecgDataList.size());
        // In "(0)", the span 1..2 colours only the digit.
        SpannableString ss = new SpannableString("(0)");
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ageText.setText(ss);

        // With no user, the records go back to the caller with 126 instead of opening the upload
        // screen.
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
                // This path has no setResult. The records travel to EcgUploadActivity together
                // with the user, the upload limit and the device serial list.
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
     * Always returns the records with 126 and never opens the upload screen.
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
        ageText.setText(ss);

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
     * Serialises each record with the shared location under a clock-based number. It returns only
     * the numbers with 126, plus the file paths when allowEcgData is "1".
     */
    private void saveAndFinish() {
        if (monitorData != null) {
            monitorData.destroyAction();
            monitorData = null;
        }
        ArrayList<String> ecgNoArray = new ArrayList();
        ArrayList<String> ecgFileArray = new ArrayList();
        EcgDataSeriaManager seria = EcgDataSeriaManager.getInstance();
        // The location is fetched once, so every record in this batch carries the same location.
        Location locInfo = LoactionUtils.getInstance(EcgCollectingActivity.this).getLngAndLat();

        // The previous ecgNo file is removed before the new batch is written.
        String ecgNoFile = AppBluetoothMsg.mEcgWorkDirectory + "/ecgNo";
        File file = new File(ecgNoFile);
        if (file.exists()) {
            seria.delete(file);
        }

        for (int i = 0; i < ecgDataList.size(); i++) {
            EcgNoOfEcgDataBean ecgNoOfEcgDataBean = new EcgNoOfEcgDataBean();
            ecgNoOfEcgDataBean.setEcgData(ecgDataList.get(i));
            ecgNoOfEcgDataBean.setLocation(locInfo);

            String ecgNo = "" + System.currentTimeMillis();
            LogUtils.e("ecgno-->" + ecgNo + "---ecgNoOfEcgDataBean-->" + ecgNoOfEcgDataBean.toString());

            ecgNoArray.add(ecgNo);
            ecgFileArray.add(ecgNoOfEcgDataBean.getEcgData().getEcgDataFile());
            seria.SeriaEcgdata(ecgNoOfEcgDataBean, ecgNo);
        }
        ecgDataList.clear();

        Log.i("blb", "result array size:" + ecgNoArray.size() + ", source size:" + ecgDataList.size());
        resultIntent.putStringArrayListExtra("ecg_no_list", ecgNoArray);
        // File paths go back only when allowEcgData is exactly "1".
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
    private void showConnected(String str) {
        digestPictureView.setBackgroundResource(R.mipmap.icon_caiji_star);

        bottomNotifyMsgGroup.setVisibility(View.VISIBLE);
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        birthdayText.setText(str);

        bottomLayout.setVisibility(View.GONE);

        progressBar.a(str, Color.WHITE);
        progressBar.setEnabled(false);

        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_device_connected));
    }

    private void showNormalState() {
        digestPictureView.setBackgroundResource(R.mipmap.icon_caiji_star);
        collectDataGroup.setVisibility(View.VISIBLE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        // Regular and abnormal records share ecgDataList, so a non-empty list can still show the
        // empty notice.
        if (ecgDataList.size() == 0) {
            collectDataNoticeView.setVisibility(View.VISIBLE);
            collectDataNoticeGroup.setVisibility(View.GONE);
            collectEcgActionButton.setVisibility(View.GONE);

        } else {
            // 计算常规数据
            int cnt = 0;
            for (int i = 0; i < ecgDataList.size(); i++) {
                // Only file type "0" counts as regular data, while showAbnormalState counts type
                // "1". A null file type throws.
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

                // For cnt 3 the text is "( 3 )", of length 5. Spans 1..4 cover " 3 ", so the
                // number is coloured and enlarged but the brackets are not.
                SpannableString ss = new SpannableString("( " + cnt + " )");
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB700")),
                        1, ss.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new RelativeSizeSpan(1.25f), 1, ss.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ageText.setText(ss);
            }
        }
    }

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

                // Setting state "2" makes confirmExit ignore exit while connected in observer
                // modes "1" and "2".
                collectState = "2";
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
        // "0 / 8 秒" has 7 characters, and only the last one, 秒, is drawn at half size.
        SpannableString span = new SpannableString(firstStr + " / " + secondStr);
        span.setSpan(new RelativeSizeSpan(0.5f), span.length() - 1, span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    private void showHolterState() {
        digestPictureView.setBackgroundResource(R.mipmap.icon_holter_star);
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.VISIBLE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }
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
        // The text is reset even though the view is hidden, so it reads 普通模式 when shown again
        // unless another state sets it.
        factoryModeNoticeView.setText("普通模式");

        if (hintLayout.getVisibility() == View.VISIBLE) {
            hintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removes repeats in place, keeping first occurrences in their original order: [a, b, a, c]
     * becomes [a, b, c]. It returns the same list, so the list must be modifiable; a null list
     * throws.
     */
    public List<String> removeDuplicates(List<String> list) {
        Set<String> set = new LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }
}
