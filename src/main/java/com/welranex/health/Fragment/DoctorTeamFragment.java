/*
 * Shows the members of the selected doctor team, filters them by name, invites by phone number,
 * deletes on long press, switches teams and polls for pending applications. The team id and title
 * live in the "data" SharedPreferences and are reread whenever needed. DoctorTeamPresemter loads
 * data and answers through the attached DoctorTeamView: reloadData stores the full list in
 * sourceTeamUser, and updateSource copies matches into mListItem, the list shared by adapter,
 * section decoration and index bar. A Timer posts to mHandler each minute, which fetches the
 * application reminder and updates the toolbar's left title.
 */
package com.welranex.health.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.actionsheet.ActionSheet;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.PatientHomeActivity;
import com.welranex.health.Activity.SDBaseActivity;
import com.welranex.health.Helper.SDToolBar;
import com.welranex.health.Model.DoctorTeamUser;
import com.welranex.health.Model.UserTeam;
import com.welranex.health.Module.ApplyTeamList.IndexActivity;
import com.welranex.health.Presenter.DoctorTeamPresemter;
import com.welranex.health.R;
import com.welranex.health.Retrofit.RetrofitHelper;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.DividerItemDecoration;
import com.welranex.health.Utils.RxApiErrorUtils;
import com.welranex.health.Utils.RxThreadUtils;
import com.welranex.health.Utils.TeamSuspensionDecoration;
import com.welranex.health.View.DoctorTeamView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also listens to the team selector action sheet; a pick arrives in onOtherButtonClick.
 */
public class DoctorTeamFragment extends Fragment implements ActionSheet.ActionSheetListener{
    private DoctorTeamRecyclerViewAdapter mDoctorTeamRecyclerViewAdapter;
    private DoctorTeamPresemter mDoctorTeamPresemter;
    private TeamSuspensionDecoration mDecoration;
    private TextView mTvSideBarHint;
    private IndexBar mIndexBar;
    private RefreshLayout mRefreshLayout;
    private LinearLayoutManager mManager;
    /**
     * Filtered list on screen; this same instance is given to the adapter, decoration and index
     * bar, so it is cleared and refilled in place rather than replaced.
     */
    List<DoctorTeamUser>     mListItem       = new ArrayList<>();
    /**
     * Teams from the last doctorTeams call; their order matches the action sheet buttons.
     */
    List<UserTeam>           mDoctorTeams;
    private SDToolBar        mSdToolBar;

    /**
     * Created in onCreateView, cancelled in onDestroy, and also cancelled on its first tick when
     * the client type is 0.
     */
    private Timer mTimer;
    /**
     * Full, unfiltered members of the current team; null until the first reloadData callback.
     */
    List<DoctorTeamUser> sourceTeamUser;
    /**
     * A Handler built without a Looper argument uses the creating thread's looper, so the Timer's
     * messages move this work off the Timer's own thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // With client type 0 the timer stops on its first tick, so the reminder is fetched
            // once instead of every minute.
            if(Config.getInstance().clientType() ==0){
                if(mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = null;
            }
            RetrofitHelper.getInstance(getActivity()).getServer().doctorApplyCount()
                .compose(RxThreadUtils.observableToMain())
                    .compose(RxApiErrorUtils.handleResult())
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<String, String> remind) {
                        // A "remind" value of "1" adds the unread dot to the left title; any other
                        // value shows the plain title.
                        if(remind.get("remind").equals("1")){
                            mSdToolBar.setLeftTitleText("申请列表", R.mipmap.dot_unread);
                        }
                        else{
                            mSdToolBar.setLeftTitleText("申请列表");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        }
    };
    public DoctorTeamFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops the polling so the Timer no longer posts to mHandler after the fragment is gone.
     */
    public  void onDestroy(){
        super.onDestroy();
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void onResume(){
        super.onResume();
        // Hides the host's toolbar only inside MainActivity; the fragment's layout has its own
        // SDToolBar.
        if(getActivity() instanceof MainActivity) {
            ((SDBaseActivity) getActivity()).hideToolbar();
        }
    }

    /**
     * Asks for a phone number and sends an invitation for the team saved in preferences, using 0
     * when none is saved.
     */
    private void showTeamAddDiaglog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("邀请用户").setMessage("输入所要邀请用户的手机号码");

        final EditText editText = new EditText(getActivity());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(editText);

        builder.setPositiveButton("确认", (dialog, which) -> {

            String mobile = editText.getText().toString();

            SharedPreferences sp = getActivity().getSharedPreferences("data", Activity.MODE_PRIVATE);
            int doctor_team_id = sp.getInt("doctor_team_id", 0);

            RetrofitHelper.getInstance(getActivity()).getServer().doctorApplyCreate(doctor_team_id, mobile)
                    .compose(RxThreadUtils.observableToMain())
                    .compose(RxApiErrorUtils.handleResult())
                .subscribe(new Observer<Map<String, String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<String, String> stringStringMap) {
                        LogUtils.dTag("ccccccc", stringStringMap);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Only a completed request reloads the members and shows the toast; onError
                    // does neither.
                    @Override
                    public void onComplete() {
                        mDoctorTeamPresemter.reloadData(getTeamId());
                        ToastUtils.showShort("发送成功");
                    }
                });

        });

        builder.setNegativeButton("取消", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Titles are built in mDoctorTeams order, so the clicked index in onOtherButtonClick picks the
     * matching team; String.format with %s renders a null name as "null".
     */
    private void showTeamSelector(){
        String[] teamNames = new String[mDoctorTeams.size()];

        for(int i = 0; i<mDoctorTeams.size(); i++){
            teamNames[i] = String.format("%s", mDoctorTeams.get(i).getName());
        }

        ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(teamNames)
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    private void getTeamInfo(){
        mDoctorTeamPresemter.doctorTeams();
    }

    /**
     * Returns 0 when no team has been saved yet.
     */
    private int getTeamId(){
        SharedPreferences sp = getActivity().getSharedPreferences("data", Activity.MODE_PRIVATE);
        return sp.getInt("doctor_team_id", 0);
    }

    /**
     * With no saved team (id 0) it fetches the team list, which opens the selector when non-empty;
     * otherwise it reloads the saved team's members. The title is the saved one, or empty.
     */
    public void startUpdate() {
        SharedPreferences sp = getActivity().getSharedPreferences("data", Activity.MODE_PRIVATE);
        int teamId = sp.getInt("doctor_team_id", 0);
        String teamTitle = sp.getString("doctor_team_title", "");

        mSdToolBar.setTeamTitle(teamTitle);

        if(teamId == 0)
            mDoctorTeamPresemter.doctorTeams();
        else
            mDoctorTeamPresemter.reloadData(teamId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctorteam_list, container, false);

        mSdToolBar = view.findViewById(R.id.nav_toolbar);
        // Placeholder titles until startUpdate or a team choice sets the saved team title.
        mSdToolBar.setTeamTitle("我的团队");
        mSdToolBar.setLeftTitleText("申请列表");
        mSdToolBar.setLeftTitleColor(Color.BLACK);

        mSdToolBar.setRightTitleDrawable(R.mipmap.menu_patient_setting);
        mSdToolBar.setRightTitleDrawable(R.mipmap.team_add);

        //用户申请列表
        mSdToolBar.setLeftTitleClickListener(v -> {
            // Clears the unread dot before opening the application list.
            mSdToolBar.setLeftTitleText("申请列表");
            startActivity(new Intent(getContext(), IndexActivity.class));
        });

        //用户申请提交
        mSdToolBar.setRightTitleClickListener(v -> showTeamAddDiaglog());

        //刷新
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        // Reloads the saved team and ends the spinner at once, without waiting for the response.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mDoctorTeamPresemter.reloadData(getTeamId());
                refreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setEnableLoadMore(false);

        Context context = view.getContext();

        EditText etUserName = view.findViewById(R.id.search_text);

        Drawable drawable = getResources().getDrawable(R.mipmap.search_icon);
        // setCompoundDrawables draws nothing unless bounds are set; here the icon is drawn 40 by
        // 50 pixels.
        drawable.setBounds(0, 0, 40, 50);
        etUserName.setCompoundDrawables(drawable, null, null, null);

        etUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search key or Enter hides the keyboard only when a key event came with the
                // action; filtering already follows every keystroke through the TextWatcher below.
                if(actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etUserName.getWindowToken(), 0 );

                        updateSource(v.getText().toString());
                    }
                }
                // Returning false lets the editor's default handling of the action run as well.
                return false;
            }
        });

        etUserName.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every change, so the list tracks the search box as the user types.
                updateSource(etUserName.getText().toString());
            }
        });

        // 设置布局管理器
        mManager = new LinearLayoutManager(context);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(mManager);
        //如果add两个，那么按照先后顺序，依次渲染。
        mDecoration = new TeamSuspensionDecoration(getContext(), mListItem);
        mDecoration.setColorTitleBg(Color.parseColor("#EFEFF4"));

        recyclerView.addItemDecoration(mDecoration);

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        // 使用indexBar
        mTvSideBarHint = view.findViewById(R.id.tvSideBarHint);//HintTextView 根据指示的位置，显示当前索引的蒙层
        mIndexBar = view.findViewById(R.id.indexBar);//IndexBar
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(false)//不使用真实的索引
                .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager就是上面的 LinearLayoutManager
                .setmSourceDatas(mListItem);//设置数据源


        // Rows map one to one onto mListItem, so click positions index the filtered list, not
        // sourceTeamUser.
        mDoctorTeamRecyclerViewAdapter = new DoctorTeamRecyclerViewAdapter(mListItem);
        mDoctorTeamRecyclerViewAdapter.setOnItemClickListener((adapter, rowView, position) -> {
            DoctorTeamUser card = mListItem.get(position);
            Intent i = new Intent(context, PatientHomeActivity.class);

            // The member's id travels to the patient page under the extra "userID".
            i.putExtra("userID", card.getId());
            startActivity(i);
        });
        mDoctorTeamRecyclerViewAdapter.setOnItemLongClickListener((adapter, rowView, position) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setTitle("提示");            //设置标题
            builder.setMessage("确认要删除此团队成员?");     //设置内容
            builder.setIcon(R.mipmap.ic_launcher);   //设置图标

            builder.setPositiveButton("确定", (dialog, which) -> {
                DoctorTeamUser card = mListItem.get(position);

                SharedPreferences sp = getActivity().getSharedPreferences("data", Activity.MODE_PRIVATE);
                int doctor_team_id = sp.getInt("doctor_team_id", 0);

                //删除团队成员
                mDoctorTeamPresemter.deleteTeamUser(doctor_team_id, card.getId());
                //在mListItem中删除该项
                mListItem.remove(position);
                sourceTeamUser.remove(card); // and from the whole list the search filters
                // The delete request is sent and the row removed at once, without waiting for the
                // server; deleteSuccess does nothing.
                mDoctorTeamRecyclerViewAdapter.notifyDataSetChanged();
            });
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.create().show();
            // Consumed, so lifting the finger does not also open the member.
            return true;
        });
        recyclerView.setAdapter(mDoctorTeamRecyclerViewAdapter);

        //presenter
        mDoctorTeamPresemter = new DoctorTeamPresemter(getContext());
        // The presenter is set up before attachView registers the callbacks below.
        mDoctorTeamPresemter.onCreate();
        mDoctorTeamPresemter.attachView(new DoctorTeamView() {
            @Override
            public void reloadData(List<DoctorTeamUser> teamUser) {
                // Keeps the full list, then shows it unfiltered even if the search box still holds
                // text.
                sourceTeamUser = teamUser;
                updateSource("");
            }

            @Override
            public void loadMoreData(List<DoctorTeamUser> teamUser) {

            }

            @Override
            public void loadTeamsData(List<UserTeam> teams) {
                mDoctorTeams = teams;

                // An empty team list opens no selector and leaves the title unchanged.
                if(mDoctorTeams.size() > 0){
                    showTeamSelector();
                }
            }

            @Override

            public void deleteSuccess(Map<String, String> stringStringMap) {

            }
        });

        // Tapping the team title fetches the teams again and reopens the selector.
        mSdToolBar.mTxtMiddleTitle.setOnClickListener(v -> {
            mDoctorTeamPresemter.doctorTeams();
        });

        // First tick runs at once (delay 0), then every 60 × 1000 = 60000 ms.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }, 0, 60*1000); //立即启动，间隔60秒

        return view;
    }

    /**
     * Keeps every member for an empty keyword, otherwise those whose real name contains it,
     * case-sensitively: "Li Ming", "Wang Li", "Zhao" with "Li" leave the first two. Clearing comes
     * before the null check, so without a source the list ends empty.
     */
    private void updateSource(String keyWord){

        mListItem.clear();

        if(sourceTeamUser == null)
            return;
        //按关键字过滤团队成员
        for (int i = 0; i < sourceTeamUser.size(); i++) {
            DoctorTeamUser card = sourceTeamUser.get(i);
            if(keyWord.length() <= 0 || card.getRealname().contains(keyWord))
                mListItem.add(card);
        }

        // Adapter, index bar and decoration are all refreshed from the same refilled list.
        mDoctorTeamRecyclerViewAdapter.notifyDataSetChanged();

        mIndexBar.setmSourceDatas(mListItem)
                .invalidate();
        mDecoration.setmDatas(mListItem);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        UserTeam team = mDoctorTeams.get(index);
        int teamId    = team.getId();
        String name   = team.getName();

        mSdToolBar.setTeamTitle(name);

        SharedPreferences sp = getActivity().getSharedPreferences("data", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("doctor_team_title", name);
        editor.putInt("doctor_team_id", teamId);
        editor.apply();

        mDoctorTeamPresemter.reloadData(teamId);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }
}
