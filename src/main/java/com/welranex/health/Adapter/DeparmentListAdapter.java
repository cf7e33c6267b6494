/*
 * Fills a ListView with department names, inflating a new row for each position from the layout id
 * given to the constructor. Departments for which isVailed() is true show their plain name in
 * black; the rest get a fixed suffix appended and gray text.
 */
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
    List<Department> mDepartmentList;
    public DeparmentListAdapter(Context context, int resource, List<Department> objects) {
        super(context, resource,objects);
        mResourceId = resource;
        mDepartmentList = objects;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Department department= mDepartmentList.get(position);
        View view= LayoutInflater.from(getContext()).inflate(mResourceId, parent,false);
        TextView departmentName= view.findViewById(R.id.department_name);
        // isVailed() is read twice, once for the text and once for the color, so both choices
        // always agree for a row.
        if (department.isVailed()){
            departmentName.setText(department.getName());
        }else {
            departmentName.setText(department.getName()+"（即将开放）");
        }

        if (department.isVailed()){
            departmentName.setTextColor(Color.parseColor("#000000"));
        }else {
            departmentName.setTextColor(Color.GRAY);
        }
        return view;
    }
}
