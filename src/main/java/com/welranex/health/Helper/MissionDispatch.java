/*
 * Keeps a queue of pending mission IDs and a history of IDs already handed out. IDs are appended
 * in batches, with duplicates in the queue collapsed, or removed in batches. getShowMissionID
 * takes the head of the queue and records it in the history, and isHidenCurrentDiag asks whether
 * the most recently handed-out ID is in a given list. Both getters return the live lists, not
 * copies.
 */
package com.welranex.health.Helper;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class MissionDispatch {

    private List<String> mMissionIDList;
    private List<String> mMissionShowedIDList;

    public MissionDispatch() {

        this.mMissionIDList = new ArrayList<>();
        this.mMissionShowedIDList = new ArrayList<>();
    }

    public List<String> getmMissionIDList() {
        return mMissionIDList;
    }

    public List<String> getmMissionShowedIDList() {
        return mMissionShowedIDList;
    }

    public void addMissionID(String ID) {

    }

    public void addDmissionIDS(List<String> IDS) {

        if (IDS == null) return;

        ArrayList<String> validMissionIDS = new ArrayList<>(IDS);

        // With pending [a, b], adding [b, c, a] yields [a, b, c]. The deduplication replaces the
        // list object, so a list obtained earlier from getmMissionIDList no longer follows this
        // one.
        this.mMissionIDList.addAll(validMissionIDS);
        /**
         * 去除列表中重复的id
         */
        this.mMissionIDList = new ArrayList<String>(new LinkedHashSet<String>(this.mMissionIDList));

        this.showDebug();
    }

    public boolean isHidenCurrentDiag(List<String> IDS) {
        if (this.mMissionShowedIDList.size() > 0) {
            return IDS.contains(this.mMissionShowedIDList.get(this.mMissionShowedIDList.size() - 1));
        }
        return false;
    }


    public void removeDmissionIDS(List<String> IDS) {
        this.mMissionIDList.removeAll(IDS);

        this.showDebug();
    }

    public String getShowMissionID() {
        String currentDiaID;

        if (this.mMissionIDList.size() > 0) {
            currentDiaID = this.mMissionIDList.remove(0);
        } else {
            currentDiaID = null;
        }

        if (currentDiaID != null) {
            this.mMissionShowedIDList.add(currentDiaID);
        }
        return currentDiaID;
    }

    public void showDebug() {
        LogUtils.d("待弹出任务id:" + this.mMissionIDList);
        LogUtils.d("已经弹出的id:" + this.mMissionShowedIDList);
    }
}
