/*
 * Shows a doctor's mission hall: a pull-to-refresh list of ECG and picture consultation missions
 * that can be grabbed, plus a popup that offers new missions one at a time. A one-second timer
 * posts ticks to a handler. On every fifteenth tick the handler reloads the list through the
 * presenter; on other ticks it asks the dispatcher for a mission id to show. EventBus messages
 * feed mission ids to the dispatcher and report the popup's accept or reject, which start grab
 * requests. The isDialogShow flag is set when a popup opens and cleared by a reject, a removal, a
 * failed grab or a returning detail screen, so popups never stack.
 */
package com.welranex.health.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welranex.health.Activity.MissionDetailActivity;
import com.welranex.health.Activity.MissionHistoryActivity;
import com.welranex.health.Activity.MissionPicDetailActivity;
import com.welranex.health.Activity.MissionSettingActivity;
import com.welranex.health.Activity.SDBaseActivity;
import com.welranex.health.Adapter.RecycleAdapterMission;
import com.welranex.health.Event.MissionMessageEvent;
import com.welranex.health.Event.MissionOperateMessageEvent;
import com.welranex.health.Helper.DividerItemDecoration;
import com.welranex.health.Helper.MissionDispatch;
import com.welranex.health.Helper.SDToolBar;
import com.welranex.health.Model.DoctorMission;
import com.welranex.health.Model.DoctorMissionEvent;
import com.welranex.health.Model.UserPicConsult;
import com.welranex.health.Presenter.DoctorMissionPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.WebScoketConfig;
import com.welranex.health.View.DoctorMissionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MissionFragment extends Fragment {

    private static final String TAG = MissionFragment.class.getSimpleName();
    private View mView;
    private Context mContext;
    private SDToolBar mSdToolBar;

    private RecyclerView mRecyclerView;
    private RecycleAdapterMission mRecycleAdapterMission;
    private RefreshLayout mRefreshLayout;

    private int mListType = 0;
    private boolean isDialogShow = false;
    private MissionAlertDialogFragment mAlertDialogFragment;
    /**
     * Takes the ids from "up" and "down" events; its getShowMissionID result decides whether a
     * tick opens a popup.
     */
    private MissionDispatch mMissionDispatch = new MissionDispatch();
    private List<String> mMissionIDList = new ArrayList<>();
    private List<String> mShowMissionIDList = new ArrayList<>();
    /**
     * Raw list mixing DoctorMission and UserPicConsult items. showMissionList replaces this
     * reference, and the grab listener reads the field on each click, so row positions index the
     * latest list.
     */
    private List mDoctorMissionList = new ArrayList();

    /**
     * Cancelled and dropped in onDestroy; for client type 0 the first handled tick also cancels
     * it.
     */
    private Timer mTimer;
    /**
     * Counts handled ticks; every fifteenth tick is spent on a list reload instead of a popup
     * check.
     */
    private int mTimerCount;

    private DoctorMissionPresenter doctorMissionPresenter = new DoctorMissionPresenter(getContext());

    /**
     * Stops the tick source so no further ticks are scheduled once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Registers for mission events and opens the WebSocket if it is not already open. Any
     * exception here, including one from registering twice, is swallowed.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            EventBus.getDefault().register(this);
            if (!WebScoketConfig.getInstance().isOpen()) {
                WebScoketConfig.getInstance().connectWebSocket();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Pairs with onAttach so events stop reaching a detached fragment; exceptions are ignored.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_mission, container, false);
        mContext = getContext();
        mSdToolBar = mView.findViewById(R.id.nav_toolbar);
        mSdToolBar.setMainTitle("任务大厅");
        mSdToolBar.setRightTitleText("接单设置");
        mSdToolBar.setRightTitleDrawable(R.mipmap.menu_patient_setting);
        mSdToolBar.setLeftTitleText("我的历史接单", R.mipmap.department_arrow);
        mSdToolBar.setLeftTitleColor(Color.BLACK);
        mSdToolBar.setLeftTitleClickListener(v -> {
            Intent intent = new Intent(mContext, MissionHistoryActivity.class);
            startActivity(intent);
        });
        mSdToolBar.setRightTitleClickListener(v -> {
            Intent intent = new Intent(mContext, MissionSettingActivity.class);
            startActivity(intent);

        });
        setHasOptionsMenu(true);
        initRecyclerView();
        return mView;
    }

    /**
     * Wires the adapter, the presenter callbacks and pull-to-refresh, then starts the timer.
     * mRefreshLayout is looked up before startAutoRefresh uses it.
     */
    private void initRecyclerView() {
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mRecycleAdapterMission = new RecycleAdapterMission(mContext, mDoctorMissionList);
        // Grab from a list row: the item's runtime class picks the ECG or picture grab call, and
        // any item that is not a DoctorMission is cast to UserPicConsult. For example, a
        // DoctorMission with id 42 calls grabMission("42").
        mRecycleAdapterMission.setOnGrabClickListener((view, pos) -> {
            Object obj = mDoctorMissionList.get(pos);
            if (obj.getClass() == DoctorMission.class) {
                DoctorMission mission = (DoctorMission) obj;
                doctorMissionPresenter.grabMission("" + mission.getId());
            } else {
                UserPicConsult mission = (UserPicConsult) obj;
                doctorMissionPresenter.grabPicMission("" + mission.getId());
            }
        });
        mListType = 1;

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(16));
        mRecyclerView.setAdapter(mRecycleAdapterMission);
        doctorMissionPresenter.onCreate();
        // On a successful grab, the matching detail screen opens with request code 20000, and its
        // return lands in onActivityResult.
        doctorMissionPresenter.attachView(new DoctorMissionView() {

            @Override
            public void showGrabList(List<DoctorMission> list) {

            }

            @Override
            public void grabSuccess(DoctorMission grab) {
                LogUtils.d(grab.getId());
                Intent intent = new Intent(mContext, MissionDetailActivity.class);
                intent.putExtra("ecgId", grab.getId());
                startActivityForResult(intent, 20000);
            }

            @Override
            public void grabFail() {
                // No detail screen will return, so the next queued mission may pop up.
                isDialogShow = false;
            }

            @Override
            public void showGrabPicList(List<UserPicConsult> list) {

            }

            @Override
            public void grabPicSuccess(UserPicConsult grab) {
                Intent intent = new Intent(mContext, MissionPicDetailActivity.class);
                intent.putExtra("ecgId", grab.getId());
                startActivityForResult(intent, 20000);
            }

            // Flattens the events into one list in the given order: eventType 0 contributes its
            // ecg mission, any other type its pic consultation. It then ends the refresh
            // animation.
            @Override
            public void showMissionList(List<DoctorMissionEvent> list) {
                List missions = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    DoctorMissionEvent obj = list.get(i);
                    if (obj.eventType == 0) {
                        missions.add(obj.ecg);
                    } else {
                        missions.add(obj.pic);

                    }
                }
                mDoctorMissionList = missions;
                mRecycleAdapterMission.updateData(missions);
                mRefreshLayout.finishRefresh();
            }

        });

        mRefreshLayout = mView.findViewById(R.id.refreshLayout);
        // A manual pull re-requests the data; showMissionList ends the animation when results
        // arrive.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                doctorMissionPresenter.reloadData();
            }
        });

        mRefreshLayout.setEnableLoadMore(false);
        startAutoRefresh();

    }


    /**
     * Starts a refresh animation and schedules a tick every 1000 ms from time zero. TimerTask runs
     * on the timer's own thread, so each tick is handed to mHandler to run on the looper thread
     * that created it.
     */
    private void startAutoRefresh() {
        mRefreshLayout.autoRefresh();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                MissionFragment.this.mHandler.sendMessage(message);
            }
        }, 0, 1000);
    }

    /**
     * Tick handler. Example: ticks 1 to 14 may open a popup, tick 15 reloads the list instead,
     * tick 16 may open a popup again, and so on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // For client type 0 the first tick cancels the timer, so only one tick is handled. The
            // popup branch below also requires client type 1.
            if (Config.getInstance().clientType() == 0) {
                if (null != mTimer) {
                    mTimer.cancel();
                }
                mTimer = null;
            }

            switch (msg.what) {
                case 0:
                    mTimerCount++;
                    if (0 == mTimerCount % 15) {
                        doctorMissionPresenter.reloadData();
                    } else {
                        // With grabbing turned off, ticks are still counted and still reload on
                        // every fifteenth tick, but they never open a popup.
                        if (!Config.getInstance().isStartGrab()) {
                            break;
                        }

                        // A new popup is shown only when the flag is clear: none is on screen and no
                        // accepted grab is waiting for its detail screen to return.
                        if (!isDialogShow) {
                            if (null != mAlertDialogFragment) {
                                LogUtils.d(mAlertDialogFragment.isRemoving());
                            }
                            // A null id means the dispatcher has nothing to show on this tick.
                            String showID = mMissionDispatch.getShowMissionID();
                            if (null == showID || Config.getInstance().clientType() != 1) {
                                break;
                            } else {
                                mAlertDialogFragment = MissionAlertDialogFragment.newInstance(showID);

                                // The popup attaches to whichever activity is on top, so it
                                // appears even while another screen covers this fragment; the host
                                // activity is used only when there is no top activity.
                                FragmentActivity fragmentActivity = null;
                                if (ActivityUtils.getTopActivity() != null) {
                                    fragmentActivity = (FragmentActivity) ActivityUtils.getTopActivity();

                                } else {
                                    fragmentActivity = getActivity();
                                }
                                mAlertDialogFragment.show(fragmentActivity.getSupportFragmentManager(), "mission");
                                // Blocks further popups until a reject, a "down" event, a failed
                                // grab or a return from the detail screen clears the flag.
                                isDialogShow = true;
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Any returning activity clears the popup state, whatever its request or result code, so the
     * next tick can offer another mission.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        isDialogShow = false;
        mAlertDialogFragment = null;
    }

    /**
     * "up" hands the ids to the dispatcher. "down" first dismisses the open popup when
     * isHidenCurrentDiag is true for those ids, then removes them. Any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MissionMessageEvent messageEvent) {
        if (messageEvent.getType().equals("up")) {
            mMissionDispatch.addDmissionIDS(messageEvent.getIds());

        } else if (messageEvent.getType().equals("down")) {
            if (mMissionDispatch.isHidenCurrentDiag(messageEvent.getIds())) {
                if (null != mAlertDialogFragment && isDialogShow) {
                    mAlertDialogFragment.dismiss();
                    mAlertDialogFragment = null;
                    isDialogShow = false;
                }
            }
            mMissionDispatch.removeDmissionIDS(messageEvent.getIds());
        }
    }

    /**
     * Popup outcome. An id such as "ecg:42" or "pic:7" is split on the colon: the prefix picks
     * grabMission or grabPicMission, and the part after it is the id passed on. While grabbing is
     * off, the event is ignored and isDialogShow keeps its value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MissionOperateMessageEvent messageEvent) {
        if (!Config.getInstance().isStartGrab()) {
            return;
        }
        LogUtils.d(messageEvent.getEventId());

        if (messageEvent.getEventType() == MissionOperateMessageEvent.EventTypeAffirm) {
            //接单

            String[] parts = messageEvent.getEventId().split(":");
            if (parts[0].equals("ecg")) {
                doctorMissionPresenter.grabMission(parts[1]);
                LogUtils.d(mAlertDialogFragment.isRemoving());
            } else if (parts[0].equals("pic")) {
                doctorMissionPresenter.grabPicMission(parts[1]);
                LogUtils.d(mAlertDialogFragment.isRemoving());
            }
            // The flag stays set after accepting, so no new popup appears until the detail screen
            // returns through onActivityResult, or the grab fails.
            isDialogShow = true;
            mAlertDialogFragment = null;


        } else if (messageEvent.getEventType() == MissionOperateMessageEvent.EventTypeCancel) {
            //拒单
            isDialogShow = false;
            // With the flag cleared and the reference dropped, the next tick may create a fresh
            // popup.
            mAlertDialogFragment = null;

        }


    }

    /**
     * setHasOptionsMenu in onCreateView is what makes the host call this.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.doctor_home_top_nav_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The settings item opens mission settings and every other item opens mission history; the
     * selection is always reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_doctor_settings) {//接单设置
            Intent intent = new Intent(mContext, MissionSettingActivity.class);
            startActivity(intent);

        } else {
            Intent intent = new Intent(mContext, MissionHistoryActivity.class);
            startActivity(intent);
        }
        return true;
    }

    /**
     * The host must be an SDBaseActivity; its toolbar is hidden because this fragment shows its
     * own SDToolBar.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((SDBaseActivity) getActivity()).hideToolbar();
    }

    private void bindViewPresenter() {

    }
}
