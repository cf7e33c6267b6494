/*
 * Modal prompt for a newly offered mission, identified by a string whose text before the first
 * colon selects the title ("ecg" or "pic"). Showing it starts a 16-second countdown and, depending
 * on Config settings, a sound and a repeating vibration. An affirm tap, a cancel tap or the end of
 * the countdown each post a MissionOperateMessageEvent carrying the mission ID on the default
 * EventBus and then dismiss. Dismiss stops the timer, sound and vibration. The fragment is not
 * cancelable, so the back key or a tap outside cannot close it without one of these outcomes.
 */
package com.welranex.health.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.VibrateUtils;
import com.welranex.health.Event.MissionOperateMessageEvent;
import com.welranex.health.HealthApplication;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import org.greenrobot.eventbus.EventBus;

public class MissionAlertDialogFragment extends DialogFragment {

    /**
     * Read from the "ecgID" argument in onCreateDialog; its part before the first colon picks the
     * title text.
     */
    private String mMissionID;

    private TextView mCountDownTextView;

    Vibrator mVibrator;


    /**
     * Set from show until dismiss or onDestroy; onDestroy takes a non-null value as the sign that
     * cleanup has not yet run.
     */
    private CountDownTimer mTimer;

    private TextView titleTextView;

    private MediaPlayer mMediaPlayer;

    /**
     * Create a new instance of DialogFragment, providing the mission ID
     * as an argument.
     */
    public static MissionAlertDialogFragment newInstance(String missionID) {
        MissionAlertDialogFragment f = new MissionAlertDialogFragment();
        // Only the two buttons or the countdown can close the dialog.
        f.setCancelable(false);

        // Supply the mission ID as an argument.
        Bundle args = new Bundle();
        // Stored under "ecgID" whatever the mission type; onCreateDialog reads the same key.
        args.putString("ecgID", missionID);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mMissionID = getArguments().getString("ecgID");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.mission_dialog_fragment, null);
        builder.setView(view);

        Dialog dialog = builder.create();
        // Transparent window background, so only the inflated layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mCountDownTextView = view.findViewById(R.id.mission_count_down);
        titleTextView = view.findViewById(R.id.title_textview);
        if (mMissionID != null) {
            // Example: "pic:17" gives "pic" and the picture-text title; a string without a colon
            // is taken whole, and any other prefix keeps the layout's default title.
            String type = mMissionID.split(":")[0];
            if (type.equals("ecg")) {
                titleTextView.setText("有新的心电图任务\n请在倒计时结束前选择");
            } else if (mMissionID.split(":")[0].equals("pic")) {
                titleTextView.setText("有新的图文咨询任务\n请在倒计时结束前选择");
            }
        }
        view.findViewById(R.id.mission_affirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The affirm event goes out before dismiss so listeners receive the mission ID
                // even as the dialog closes.
                EventBus.getDefault().post(new MissionOperateMessageEvent(MissionOperateMessageEvent.EventTypeAffirm, mMissionID));
                MissionAlertDialogFragment.this.dismiss();
            }
        });
        view.findViewById(R.id.mission_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MissionOperateMessageEvent(MissionOperateMessageEvent.EventTypeCancel, mMissionID));
                MissionAlertDialogFragment.this.dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {

        // An exception from super.show is swallowed, and the countdown, sound and vibration below
        // still start.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // 16000 ms with a tick every 1000 ms; the label shows whole seconds left by integer
        // division, e.g. 15999 ms shows 15, and onFinish posts a cancel just as a tap on cancel
        // would.
        mTimer = new CountDownTimer(16000, 1000) {
            public void onTick(long millisUntilFinished) {
                // A tick can arrive before onCreateDialog has found the view, so the label may
                // still be null.
                if (mCountDownTextView != null) {
                    mCountDownTextView.setText(millisUntilFinished / 1000 + "");
                }
            }

            public void onFinish() {
                EventBus.getDefault().post(new MissionOperateMessageEvent(MissionOperateMessageEvent.EventTypeCancel, mMissionID));
                MissionAlertDialogFragment.this.dismiss();
            }
        }.start();
        if (Config.getInstance().isGrabMusic())
        {
            // Created with the application context; dismiss or onDestroy stops it and drops the
            // reference.
            mMediaPlayer= MediaPlayer.create(HealthApplication.getInstance(), R.raw.renwutixing_kaiguan);
            mMediaPlayer.start();
        }

        if (Config.getInstance().isGrabShake())
        {
            // Pattern of 500 ms pause then 1000 ms vibration, repeating from index 0 until
            // VibrateUtils.cancel is called.
            VibrateUtils.vibrate(new long[] {500, 1000}, 0);
        }
    }

    /**
     * Destroyed without a dismiss (its activity finished or was recreated): the countdown, sound and
     * vibration end with it, so no decline is posted from a fragment that is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sound and vibration are stopped here only while the timer is still set, that is, when
        // dismiss has not already done it.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer = null;
            }
            VibrateUtils.cancel();
        }
    }

    @Override
    public void dismiss() {
        // Allowing state loss keeps a dismiss from the timer or a late click from throwing after
        // the host has saved its state; cleanup follows either way.
        super.dismissAllowingStateLoss();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer=null;
        }

        VibrateUtils.cancel();
    }
}
