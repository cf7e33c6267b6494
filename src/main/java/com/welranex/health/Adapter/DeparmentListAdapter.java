package com.welranex.health.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welranex.health.Model.Department;
import com.welranex.health.R;

import java.util.List;

public class DeparmentListAdapter extends ArrayAdapter {
    private int mResourceId;
    List<Department> mUserAbpmList;
    public DeparmentListAdapter(Context context, int resource, List<Department> objects) {
        super(context, resource,objects);
        mResourceId = resource;
        mUserAbpmList = objects;
    }

    /**
     * convertView is not reused; every call inflates a new row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Department abpm= mUserAbpmList.get(position);
        View view= LayoutInflater.from(getContext()).inflate(mResourceId, parent,false);
        TextView deparment_name= view.findViewById(R.id.department_name);
        // Unavailable departments get the suffix and gray text, and available ones get black text.
        // Both checks must agree on the same flag.
        if (abpm.isVailed()){
            deparment_name.setText(abpm.getName());
        }else {
            deparment_name.setText(abpm.getName()+"（即将开放）");
        }

        if (abpm.isVailed()){
            deparment_name.setTextColor(Color.parseColor("#000000"));
        }else {
            deparment_name.setTextColor(Color.GRAY);
        }
        return view;
    }
}
