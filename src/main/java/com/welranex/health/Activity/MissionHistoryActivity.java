/*
 * Shows a doctor's past missions in one list that switches between DoctorMission and
 * UserPicConsult records, chosen by mListType through a toggle group. initRecyclerView, called
 * from onCreate, builds one RecycleAdapterMission and feeds it whichever of two backing lists the
 * presenter filled last. Reload callbacks replace a list, and load-more callbacks append to it.
 * The presenter learns the type through setmType, so its reloadData and loadNextPage take no
 * arguments. onResume and every toggle change call autoRefresh, so the list reloads whenever the
 * screen returns or the type changes.
 */
package com.welranex.health.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welranex.health.Adapter.RecycleAdapterMission;
import com.welranex.health.Helper.DividerItemDecoration;
import com.welranex.health.Interface.OnItemClickListener;
import com.welranex.health.Model.DoctorMission;
import com.welranex.health.Model.UserPicConsult;
import com.welranex.health.Presenter.MissionHistoryPresenter;
import com.welranex.health.R;
import com.welranex.health.View.MissionHistoryView;

import java.util.ArrayList;
import java.util.List;

public class MissionHistoryActivity extends SDBaseActivity {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private RecycleAdapterMission mRecycleAdapterMission;
    RefreshLayout mRefreshLayout;
    private SingleSelectToggleGroup mMissionTypeSelect;

    private List<DoctorMission> mDoctorMissionList = new ArrayList<>();
    private List<UserPicConsult> mDoctorMissionPicList = new ArrayList<>();

    /**
     * Built with this activity at construction time, before onCreate has run.
     */
    private MissionHistoryPresenter doctorMissionPresenter = new MissionHistoryPresenter(this);

    private int mListType = 0; //0心电咨询， 1 图文咨询

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mission_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        initRecyclerView();
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("我的历史接单");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate on first launch, so this call makes the initial load;
        // mRefreshLayout is already set by then because initRecyclerView ran in onCreate.
        mRefreshLayout.autoRefresh();
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecycleAdapterMission = new RecycleAdapterMission(mContext, mDoctorMissionList);
        // A row and its button open the same screen, from the list of the type shown.
        OnItemClickListener openMission = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The backing list is picked by mListType, and position indexes into that list.
                List itemList;
                if(mListType == 1){
                    itemList = mDoctorMissionPicList;
                }else{
                    itemList = mDoctorMissionList;
                }

                Object item = itemList.get(position);
                // The element's exact runtime class, not mListType, decides which pair of detail
                // screens applies.
                if(item.getClass() == DoctorMission.class){
                    DoctorMission doctorMission =(DoctorMission) item;
                    // For example, status 1 opens MissionDetailActivity, while status 2 or 3 opens
                    // EcgDetailActivity.
                    if(doctorMission.getStatus() >= 2){
                        Intent intent = new Intent(mContext, EcgDetailActivity.class);
                        intent.putExtra("ecgId",doctorMission.getId());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext, MissionDetailActivity.class);
                        intent.putExtra("ecgId",doctorMission.getId());
                        startActivity(intent);
                    }

                }else{
                    UserPicConsult userPicConsult = (UserPicConsult) item;
                    // Picture consultations use the same threshold: status 2 or more opens
                    // MinePicDeailActivity, and anything lower opens MissionPicDetailActivity.
                    if(userPicConsult.getStatus()>= 2){
                        Intent intent = new Intent(mContext, MinePicDeailActivity.class);
                        intent.putExtra("ecgId",userPicConsult.getId());
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, MissionPicDetailActivity.class);
                        intent.putExtra("ecgId", userPicConsult.getId());
                        startActivity(intent);
                    }
                }
            }
        };
        mRecycleAdapterMission.setOnItemClickListener(openMission);
        mRecycleAdapterMission.setOnGrabClickListener(openMission);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(16));

        mRecyclerView.setAdapter(mRecycleAdapterMission);

        doctorMissionPresenter.onCreate();

        // Type 0 is set before the view is attached and before any refresh, so the first load
        // fetches DoctorMission records.
        doctorMissionPresenter.setmType(mListType);

        doctorMissionPresenter.attachView(new MissionHistoryView() {

            @Override
            public void reloadData(List<DoctorMission> list) {
                // Reassigning the field keeps the click listener, which reads mDoctorMissionList,
                // aligned with what the adapter shows.
                mDoctorMissionList = list;
                mRecycleAdapterMission.updateData(mDoctorMissionList);
            }

            @Override
            public void loadMoreData(List<DoctorMission> list) {
                // Appends to the stored list, then hands the whole list to the adapter again.
                mDoctorMissionList.addAll(list);
                mRecycleAdapterMission.updateData(mDoctorMissionList);
            }

            @Override
            public void reloadPicData(List<UserPicConsult> list) {
                mDoctorMissionPicList = list;
                mRecycleAdapterMission.updateData(mDoctorMissionPicList);
            }

            @Override
            public void loadMorePicData(List<UserPicConsult> list) {
                mDoctorMissionPicList.addAll(list);
                mRecycleAdapterMission.updateData(mDoctorMissionPicList);
            }
        });

        mRefreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // No type is passed here; the presenter uses whatever setmType last received.
                doctorMissionPresenter.reloadData();
                refreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                doctorMissionPresenter.loadNextPage();
                refreshLayout.finishLoadMore();
            }
        });


        mMissionTypeSelect = (SingleSelectToggleGroup)findViewById(R.id.mission_type_select);
        // If checkedId matches neither button, mListType keeps its old value, but the lists are
        // still cleared and reloaded.
        mMissionTypeSelect.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.mission_type_ecg) {
                mListType = 0;
            } else if(checkedId == R.id.mission_type_pic){
                mListType = 1;
            }
            doctorMissionPresenter.setmType(mListType);
            if(mListType == 0){
                // removeAll with the list itself empties it in place. Both lists are cleared on
                // either choice, so rows of the old type never linger, and the adapter shows the
                // empty list of the new type until the reload fills it.
                mDoctorMissionList.removeAll(mDoctorMissionList);
                mDoctorMissionPicList.removeAll(mDoctorMissionPicList);
                mRecycleAdapterMission.updateData(mDoctorMissionList);
            }else{
                mDoctorMissionList.removeAll(mDoctorMissionList);
                mDoctorMissionPicList.removeAll(mDoctorMissionPicList);
                mRecycleAdapterMission.updateData(mDoctorMissionPicList);
            }
            // Triggers onRefresh, which reloads using the type just passed to setmType.
            mRefreshLayout.autoRefresh();
        });
    }

}
