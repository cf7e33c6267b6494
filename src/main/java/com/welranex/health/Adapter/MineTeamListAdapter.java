/*
 * Fills an AdapterView row for each UserTeam with the team name, its department name and that
 * department's hospital name, inflating the layout id passed to the constructor.
 */
package com.welranex.health.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welranex.health.Model.UserTeam;
import com.welranex.health.R;

import java.util.List;

public class MineTeamListAdapter extends ArrayAdapter {
    private int mResourceId;
    /**
     * This is the same list instance handed to ArrayAdapter, so getView indexes the same data the
     * base adapter counts.
     */
    List<UserTeam> mUserTeamList;

    public MineTeamListAdapter(@NonNull Context context, int resource, @NonNull List<UserTeam> objects) {
        super(context, resource, objects);
        mResourceId = resource;
        mUserTeamList = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        UserTeam team = mUserTeamList.get(position);
        // A new row is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
        TextView name = view.findViewById(R.id.user_team_name);
        TextView hospital = view.findViewById(R.id.user_team_hospital);
        TextView department = view.findViewById(R.id.user_team_department);
        name.setText(team.getName());
        // Requires each team to have a department with a hospital; a null anywhere along this
        // chain throws a NullPointerException.
        hospital.setText(team.getDepartment().getHospital().getName());
        department.setText(team.getDepartment().getName());

        return view;
    }
}
