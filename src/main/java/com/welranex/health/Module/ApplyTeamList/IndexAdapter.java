/*
 * Turns each team-join application into a list row showing the team name, the applicant's gender
 * label and real name, the creation time and a status label. Pending rows (status 0) show the
 * accept/reject button group, and handled rows show the status group instead. Button taps are
 * passed out through two listener interfaces with the row position. The activity sets both
 * listeners before attaching the adapter, since getView only wires a button when its listener is
 * already set.
 */
package com.welranex.health.Module.ApplyTeamList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welranex.health.Model.DoctorApplyMember;
import com.welranex.health.R;
import com.welranex.health.Utils.ContantUtils;

import java.util.List;

/**
 * 申请列表Adapter
 */
public class IndexAdapter extends ArrayAdapter {
    /**
     * 当前布局文件编号
     */
    private int mResourceId;
    /**
     * Adapter对应列表数据
     */
    List<DoctorApplyMember> mApplyList;
    /**
     * 同意按钮点击事件
     */
    private OnItemYesClickListener mOnItemYesClickListener;
    /**
     * 拒绝按钮点击事件
     */
    private OnItemNoClickListener mOnItemNoClickListener;

    /**
     * 同意按钮点击监听接口
     */
    public interface OnItemYesClickListener {
        /**
         * position is the row index into the list given to the constructor.
         */
        void onItemClick(View view, int position);
    }

    /**
     * 设置同意按钮点击监听器
     *
     * @param onItemYesClickListener 同意按钮点击监听器变量
     */
    public void setOnItemYesClickListener(IndexAdapter.OnItemYesClickListener onItemYesClickListener) {
        mOnItemYesClickListener = onItemYesClickListener;
    }


    /**
     * 拒绝按钮点击监听接口
     */
    public interface OnItemNoClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 设置拒绝按钮点击监听器
     *
     * @param onItemNoClickListener 拒绝按钮点击监听器变量
     */
    public void setOnItemNoClickListener(IndexAdapter.OnItemNoClickListener onItemNoClickListener) {
        mOnItemNoClickListener = onItemNoClickListener;
    }

    /**
     * @param context    当前上下文
     * @param resourceId 当前布局文件编号
     * @param applies    Adapter对应列表数据
     */
    public IndexAdapter(Context context, int resourceId, List<DoctorApplyMember> applies) {
        super(context, resourceId, applies);
        this.mResourceId = resourceId;
        // The same list is handed to ArrayAdapter, so the row count and getView read identical
        // data; callers change this list and notify rather than passing a new one.
        this.mApplyList = applies;
    }

    /**
     * 解析列表布局文件获取相应控件渲染Adapter绑定列表数据
     *
     * @param position    下标位置
     * @param convertView item对应View
     * @param parent      父布局
     * @return view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorApplyMember d = mApplyList.get(position);
        // A fresh row is inflated on every call instead of reusing convertView.
        View view = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
        TextView user_team_name = (TextView) view.findViewById(R.id.user_team_name);
        TextView user_team_department = (TextView) view.findViewById(R.id.user_team_department);
        TextView user_team_hospital = (TextView) view.findViewById(R.id.user_team_hospital);
        TextView user_apply_time = (TextView) view.findViewById(R.id.user_apply_time);
        TextView user_apply_status = (TextView) view.findViewById(R.id.user_apply_status);
        LinearLayout team_status = (LinearLayout) view.findViewById(R.id.team_status);
        LinearLayout team_operation = (LinearLayout) view.findViewById(R.id.team_operation);
        if (mOnItemYesClickListener != null) {
            // Each lambda captures its own position, so a tap reports the row that was drawn, not
            // the last one bound.
            view.findViewById(R.id.btn_team_yes).setOnClickListener(v -> {
                mOnItemYesClickListener.onItemClick(convertView, position);
            });
        }
        if (mOnItemNoClickListener != null) {
            view.findViewById(R.id.btn_team_no).setOnClickListener(v -> {
                mOnItemNoClickListener.onItemClick(convertView, position);
            });
        }

        user_team_name.setText(d.getTeam().getName());
        // The department view is given the label at the applicant's gender index in
        // ContantUtils.gender.
        user_team_department.setText(ContantUtils.gender[d.getUser().getGender()]);
        user_team_hospital.setText(d.getUser().getRealname());
        user_apply_time.setText(d.getCreated_time());
        // Status 0 reads 未处理 and 2 reads 拒绝; every other value, such as 1, reads 通过.
        user_apply_status.setText(d.getStatus() == 0 ? "未处理" : (d.getStatus() == 2 ? "拒绝" : "通过"));
        if (d.getStatus() == 0) {
            team_status.setVisibility(View.GONE);
            team_operation.setVisibility(View.VISIBLE);
        } else {
            team_status.setVisibility(View.VISIBLE);
            team_operation.setVisibility(View.GONE);
        }
        return view;
    }
}
