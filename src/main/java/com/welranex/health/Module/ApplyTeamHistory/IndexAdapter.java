/*
 * Adapter that builds one row per application, showing team, department, hospital, time and
 * status.
 */
package com.welranex.health.Module.ApplyTeamHistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welranex.health.Model.ApplyTeamHistory;
import com.welranex.health.R;

import java.util.List;

public class IndexAdapter extends ArrayAdapter {
    private int mResourceId;
    /**
     * The same list object passed to the super constructor, so edits made by the activity show
     * through after notifyDataSetChanged.
     */
    List<ApplyTeamHistory>mApplyList;
    public IndexAdapter(Context context, int textViewResourceId, List<ApplyTeamHistory> objects) {
        super(context, textViewResourceId, objects);
        mResourceId = textViewResourceId;
        mApplyList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplyTeamHistory apply = mApplyList.get(position);
        // A fresh row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
        TextView teamName = (TextView) view.findViewById(R.id.user_team_name);
        TextView teamDepartmentName = (TextView) view.findViewById(R.id.user_team_department);
        TextView teamHospitalName = (TextView) view.findViewById(R.id.user_team_hospital);
        TextView applyTime = (TextView) view.findViewById(R.id.user_apply_time);
        TextView applyStatus = (TextView) view.findViewById(R.id.user_apply_status);
        // Chains through team, department and hospital, so a null at any level throws
        // NullPointerException.
        teamName.setText(apply.getTeam().getName());
        teamDepartmentName.setText(apply.getTeam().getDepartment().getName());
        teamHospitalName.setText(apply.getTeam().getDepartment().getHospital().getName());
        applyTime.setText(apply.getCreated_time());
        // Status 0 shows 未处理, 2 shows 拒绝, and every other value, for example 1 or 5, falls through
        // to 通过.
        applyStatus.setText(apply.getStatus()==0?"未处理":(apply.getStatus()==2?"拒绝":"通过"));

        return view;
    }
}
