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

/**
 * Raw ArrayAdapter over the same list the activity mutates.
 */
public class IndexAdapter extends ArrayAdapter {
    private int mResourceId;
    List<ApplyTeamHistory>mUserAbpmList;
    public IndexAdapter(Context context, int textViewResourceId, List<ApplyTeamHistory> objects) {
        super(context, textViewResourceId, objects);
        mResourceId = textViewResourceId;
        mUserAbpmList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplyTeamHistory mobile = mUserAbpmList.get(position);
        View view = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
        TextView teamName = (TextView) view.findViewById(R.id.user_team_name);
        TextView teamDepartmentName = (TextView) view.findViewById(R.id.user_team_department);
        TextView teamHospitalName = (TextView) view.findViewById(R.id.user_team_hospital);
        TextView applyTime = (TextView) view.findViewById(R.id.user_apply_time);
        TextView applyStatus = (TextView) view.findViewById(R.id.user_apply_status);
        // getTeam, getDepartment and getHospital are chained, so each must be non-null for every
        // row or getView throws.
        teamName.setText(mobile.getTeam().getName());
        teamDepartmentName.setText(mobile.getTeam().getDepartment().getName());
        teamHospitalName.setText(mobile.getTeam().getDepartment().getHospital().getName());
        applyTime.setText(mobile.getCreated_time());
        // Status 0 and 2 each have their own label. Every other value, including unknown ones,
        // falls through to the last label.
        applyStatus.setText(mobile.getStatus()==0?"未处理":(mobile.getStatus()==2?"拒绝":"通过"));

        return view;
    }
}
