// Stand-in for the vendor ECG library's InteractMonitorData (com.symetia.ecg.axd.lib, not served by
// any registry): the driver of the Bluetooth ECG recorder. No recorder is attached here: a search
// finds nothing (discoveryFinish(1), on the main thread), nothing ever connects, so no waveform,
// heart rate, battery, lead state or file arrives, and a Holter command is answered as failed.
// The collecting screen subclasses it and overrides the callbacks.
package com.symetia.ecg.axd.lib.collect.btTools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.symetia.ecg.axd.lib.collect.bean.PersonInfoFor24Hours;

import java.util.ArrayList;
import java.util.List;

public class InteractMonitorData {

    /** discoveryFinish result when no recorder was found. */
    public static final int DISCOVERY_NOTHING_FOUND = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ArrayList<String> targetMacs;
    private boolean destroyed;

    public InteractMonitorData(Activity activity, int waveViewId, boolean collectMode, int rootViewId,
                               int channel, String deviceTag, List<String> dataList, int loadingViewId) {
    }

    // ---- callbacks (overridden by the screen) ----

    public void binFileIsAlreadySave(boolean saveState, String fileName, String absPath, int catchType) {
    }

    public void refreshExtraLeftTime(int timeLeft) {
    }

    public void totalPackageIndex(int packageIndex) {
    }

    public void heartRateChangeCallBack(int heartRate) {
    }

    public void refreshPower_LeadFall(int power, int[] leadFall) {
    }

    public void connectedRemoteDevice() {
    }

    public void disconnectedRemoteDevice() {
    }

    public void bluetoothOff() {
    }

    public void bluetoothOffing() {
    }

    public void bluetoothOn() {
    }

    public void bluetoothOning() {
    }

    public void discoveryFinish(int result) {
    }

    public void sendHolterCmdResult(boolean result) {
    }

    public void connectedSuccess() {
    }

    public void getVersionFailed() {
    }

    // ---- commands ----

    /** Searches for the recorder: none is found. */
    public void startSearch() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    discoveryFinish(DISCOVERY_NOTHING_FOUND);
                }
            }
        });
    }

    /** The MAC of the connected recorder; none is connected. */
    public String getRemoteDeviceMac() {
        return "";
    }

    public void setTargetDeviceMacs(ArrayList<String> macs) {
        targetMacs = macs;
    }

    public void startDigestECGAction(String timestamp, int seconds) {
    }

    public void catchExceptionAction(String timestamp, int seconds) {
    }

    public void cancelCurrentCollectAction() {
    }

    public long startFactoryModeCatchData(String timestamp) {
        return 0L;
    }

    public void stopFactoryModeCatchData() {
    }

    public void startTuelageMode() {
    }

    public void endTulageMode() {
    }

    /** No recorder takes the command: it is answered as failed. */
    public void send24HoursCmdToDevice(PersonInfoFor24Hours person) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    sendHolterCmdResult(false);
                }
            }
        });
    }

    public void destroyAction() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Whether a recorder of this version string can record 24 hours; no version is known here. */
    public static boolean judgeCurrentDeviceSupportHolter(String versionString) {
        return false;
    }
}
