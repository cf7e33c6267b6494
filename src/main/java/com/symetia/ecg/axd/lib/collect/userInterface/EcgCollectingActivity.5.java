package com.symetia.ecg.axd.lib.collect.userInterface;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.bean.HolterUserInfo;
import com.symetia.ecg.axd.lib.collect.bean.PersonInfoFor24Hours;
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.collect.btTools.InteractMonitorData;
import com.symetia.ecg.axd.lib.collect.btTools.ReceiveDataFromDevice;
import com.symetia.ecg.axd.lib.collect.btTools.VoiceTools;
import com.symetia.ecg.axd.lib.collect.controls.GifView;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs;
import com.symetia.ecg.axd.lib.collect.otherTools.CollectTools;
import com.symetia.ecg.axd.lib.collect.otherTools.ServerResponseResult;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.settings.ServerAddress;
import com.symetia.ecg.axd.lib.settings.ValidationMessages;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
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
 * 采集后台，采集流程的控制逻辑
 */
public class EcgCollectingActivity extends Activity {

    private BluetoothAdapter bluetoothAdapter;
    private List<String> dataList = new ArrayList<>();

    private GifView gifView;
    private SelfDialogs connectDialog;
    private SelfDialogs connectFailDialog;

    private InteractMonitorData monitorData; //相互通信
    private ArrayList<String> allowedMacs;
    private String allowEcgData;  //允许收集数据的标识
    private EcgUserInfo userInfo;
    private HolterUserInfo holterUser;
    private Dialog loadingDialog;
    private String deviceSnList = "";
    private String collectMode = "0";  //采集模式

    private TextView deviceBondStatusView,connectFailTV;

    private int animDuration;

    private TextView helpText;
    private int count = 0;
    private int bluetoothStep = 6;
    private ObjectAnimator pulseAnimator;
    private PropertyValuesHolder alphaValues,scaleValues;
    private TextView bluetoothStatusText, userInfoText;
    private ImageView alarmIconView,bluetoothIcon, iconImage, statusIcon;
    private ViewGroup container;

    private SelfDialogs cancelDialog,  collectDoneDialog, errorDialog;

    private VoiceTools voiceTools; //提示语音
    private void speak(String words){
        // The voice helper is created on first use with the application context, so it does not
        // hold this activity.
        if(voiceTools == null) voiceTools = new VoiceTools(getApplicationContext());
        voiceTools.speakText(words);
    }

    private void startPulseAnimation(){
        // A new animator is built only when none is running, so repeated calls do not stack
        // animations. It scales the alarm icon on both axes from 1 to 1.3 over 800 ms and repeats
        // without end.
        if(alphaValues==null || scaleValues==null || pulseAnimator==null || !pulseAnimator.isRunning()){
            alphaValues = PropertyValuesHolder.ofFloat("scaleX",1f,1.1f,1.2f,1.3f);
            scaleValues = PropertyValuesHolder.ofFloat("scaleY",1f,1.1f,1.2f,1.3f);
            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(alarmIconView,alphaValues,scaleValues);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setDuration(800);
            pulseAnimator.start();
        }
    }

    @Override
    public void onBackPressed() {
        Log.i("blb", "-----back pressed");
        confirmExit();
    }

    private boolean isBluetoothEnabled() {
        // The default adapter is fetched once and then reused.
        if(bluetoothAdapter==null) bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.isEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showSelectedUserInfo(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, and only while the error dialog is shown with its
                // user-info section visible.
                if(errorDialog!=null && errorDialog.isShowing()){
                    ViewGroup layout = (ViewGroup)errorDialog.findViewById(getResources().getIdentifier("wr_selectUserBasicInfo","id",getPackageName()));
                    if(layout.getVisibility() ==View.VISIBLE){
                        TextView textView = (TextView) errorDialog.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));
                        try{
                            // A birthday that fails to parse makes calculateAge throw. The catch
                            // then shows name and sex without the age. Sex "1" shows 男 and any
                            // other value shows 女.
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
     * Year difference, minus one if this year's birthday is still ahead. Calendar.MONTH is
     * zero-based on both sides, so the comparison holds. Someone born on day 20 of the current
     * month and checked on day 19 is one year younger than the year difference.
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
        // Reuses the same Calendar for the birth date, so the current fields must be read before
        // setTime.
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
     * Expects "yyyy-MM-dd" and returns null on any parse failure instead of throwing.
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
        // Builds a fixed 27-byte frame: header 0..4, name 5..14, ten single-byte fields 15..24,
        // checksum 25, tail 26.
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
        // Byte 4 is CMD XOR CMD_REPLY, so with 0x07 and 0x14 it is always 0x13.
        bytes[4] = (byte) (bytes[2] ^ bytes[3]);

        byte[] name = null;
        try {
            // The name is encoded as GBK, so one Chinese character takes two of the ten name
            // bytes.
            name = personInfoFor24Hours.getName().getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (name != null) {
            // 姓名字段固定占 10 个字节
            System.arraycopy(name, 0, bytes, 5, Math.min(name.length, 10));
            // Pads the rest of the name field with zeros. For a 4-byte name, bytes 9..14 become
            // 0x00; for 10 or more bytes the loop does not run.
            for (int i = name.length; i < 10; i++) {
                bytes[i + 5] = 0x00;
            }
        } else {
            // If encoding fails, the name field is left as ten zero bytes and the frame is still
            // built.
            for (int i = 0; i < 10; i++) {
                bytes[i + 5] = 0x00;
            }
        }
        // Each getter fills exactly one byte, so every value must fit in a byte; higher bits are
        // lost.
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
        // The checksum is the XOR of bytes 5 through 24, the name and the ten fields. It leaves
        // out the header, so any change to the field layout must keep this range in step.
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
        // App ids in this list skip the server check. They get the same success message (what 301,
        // arg1 1, ret_code "00000") that a good server reply would produce.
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

    private void requestServerCount(final ServerResponseResult serverResponseResult) {
        String url = ServerAddress.getCollectCheckUrl();  //判断服务器设备数量

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBodyBuilder.addFormDataPart("app_id", ECGGlobalSettings.getAppId())
                .addFormDataPart("app_secret", ECGGlobalSettings.getAppSecret())
                .addFormDataPart("method", "sdk.collect");
        // The device serial list is sent only when it is not empty; otherwise the form carries no
        // sn_belt part.
        if (!TextUtils.isEmpty(deviceSnList))
            multipartBodyBuilder.addFormDataPart("sn_belt", deviceSnList);
        MultipartBody multipartBody = multipartBodyBuilder.build();
        Request request = new Request.Builder().url(url).post(multipartBody).build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(request);
        // Callbacks run on an OkHttp worker thread, so every outcome is passed to dataHandler as
        // message 301 rather than touching views here. arg1 is 1 for success and 0 for failure.
        call.enqueue(new Callback() {
            @Override  //异步请求使用
            public void onFailure(Call call, IOException e) {
                // On network failure the caller is told false, and code 11601 is posted.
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
                // A reply that is not JSON ends in the JSONException branch with code 11602.
                String result = response.body().string();
                Log.i("blb", "-------request server count's response string:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 0) {
                        Log.i("blb", "----------response successful");
                        JSONObject dataObjects = jsonObject.optJSONObject("data");
                        // The "data" object is read without a null check, so a code-0 reply must
                        // contain it.
                        allowEcgData = dataObjects.optString("allow_ecg_data");
                        JSONArray macAddrsJArray = dataObjects.optJSONArray("mac_addr");
                        if (macAddrsJArray != null && macAddrsJArray.length() > 0) {
                            for (int i = 0; i < macAddrsJArray.length(); i++) {
                                // Each array entry must be an object with a string "mac_addr"
                                // field. Addresses are appended to any entries from earlier
                                // replies; the list is not cleared here.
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
                        // Server code 11049 counts as success only when an earlier reply has
                        // already filled allowedMacs. Any other non-zero code is passed on with
                        // the server's own code and message.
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

    public static synchronized int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            // Returns 0 when the package info cannot be read.
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private String formatDuration(long duration) {
        // The input is divided by 32 before splitting into h:m:s. For example, 115200 gives 3600
        // seconds, which is "01:00:00". Hours are not wrapped at 24.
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
        // No start dialog while animDuration is positive. Otherwise any loading dialog is closed
        // first so the two do not overlap.
        if(animDuration > 0) return;
        if(loadingDialog!=null && loadingDialog.isShowing()) loadingDialog.cancel();
        cancelDialog.show();
    }

    /**
     * 验证用户信息
     */
    private void validateUserInfo(Bundle resultDatas) {
        // In observer mode "1" or "2", and when the collect mode is not "1", the search starts
        // without checking the server result or the user fields.
        if (("1".equals(ECGGlobalSettings.getObserverMode()) || "2".equals(ECGGlobalSettings.getObserverMode()))
                && !collectMode.equals("1")) {
            monitorData.startSearch();
        } else {
            Intent intent = new Intent();
            // A null result is reported as 11601, the same code used for a network failure.
            if (resultDatas == null) {
                finishWithResult(intent, "11601", "无采集权限");
            } else {
                if (!resultDatas.getString("ret_code").equals("00000")) {
                    finishWithResult(intent,resultDatas.getString("ret_code"), resultDatas.getString("err_msg") );
                } else {
                    // The checks run in a fixed order and stop at the first failure, so only one
                    // error code is returned. Required fields are tested for emptiness first, then
                    // format, then acceptance; optional fields are checked only when they are not
                    // empty.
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
                        // The user id is stored in the shared AppBluetoothMsg field before
                        // searching, so it is set only after every check has passed.
                        AppBluetoothMsg.user_id = userInfo.getUserId();
                        monitorData.startSearch();
                    }
                }
            }
        }
    }

    private void finishWithResult(Intent intent,String retCode,String errMsg){
        if(loadingDialog!=null && loadingDialog.isShowing()) loadingDialog.cancel();
        intent.putExtra("ret_code", retCode);
        intent.putExtra("err_msg", errMsg);
        // Every validation failure finishes with result code 11201, and the reason is carried in
        // ret_code and err_msg.
        setResult(11201, intent);
        finish();
    }

    public void startCollecting(){
        showNormalState();
        Drawable imageBg = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
        bluetoothIcon.setImageDrawable(imageBg);
        Log.i("blb", "start normal");
        // Collect modes "3" and "4" go straight to the starting UI, and "0" and "1" show the ready
        // UI. Every other mode runs the one-second countdown first.
        if(collectMode.equals("3") || collectMode.equals("4")){
            showStartingUi();
        }else if(collectMode.equals("0") || collectMode.equals("1")){
            showReadyUi();
        }else{
            startCountdown();
        }
    }

    //刷新计时线程
    class ClockRefreshThread extends Thread {
        EcgCollectingActivity context;

        @Override
        public void run() {
            super.run();
            try {
                // Posts message 311 to timerHandler once a second. It only stops when the thread
                // is interrupted.
                while (true) {
                    Thread.sleep(1000);
                    // Formats elapsed milliseconds plus a fixed 16-hour offset (57,600,000 ms) as
                    // HH:mm:ss. DateFormat applies the device time zone, so the shown value
                    // depends on it.
                    CharSequence systemTime = DateFormat.format("HH:mm:ss", System.currentTimeMillis()-context.startTime+16*60*60*1000);
                    Message message = context.timerHandler.obtainMessage();
                    message.what = 311;
                    message.obj = systemTime;
                    context.timerHandler.sendMessage(message);
                    Log.i("blb", "run refresh timer thread");
                }
            } catch (InterruptedException e) {
                Log.i("blb", "------timer refresh interrupted");
            }
        }
    }
    private static int bufferMask = 1024 - 1;

    private TimerTask refreshTask = null;
    private Timer refreshTimer = null;
    /**
     * The timer fires at once and then every second. With bluetoothStep at 6, refreshStartState
     * runs for steps 6 down to 1, and the seventh tick cancels the timer and resets the UI.
     */
    private void startCountdown() {
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(bluetoothStep==0) {
                            refreshTask.cancel();
                            refreshTimer.cancel();
                            if(monitorData!=null) resetCollectUi();
                        }else{
                            refreshStartState();
                        }
                        // The step is decremented after the zero check as well, so it ends at -1
                        // once the countdown has finished.
                        bluetoothStep--;

                    }
                });
            }
        };
        refreshTimer.schedule(refreshTask,0,1000);
    }
}
