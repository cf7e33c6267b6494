/*
 * Lists UserAbpm readings in a ListView, inflating a fresh row for each position and filling its
 * three text views from the reading at that index.
 */
package com.welranex.health.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welranex.health.Model.UserAbpm;
import com.welranex.health.R;

import java.util.List;

public class MineAbpmListViewAdapter  extends ArrayAdapter {
    private int mResourceId;
    List<UserAbpm> mUserAbpmList;

    public MineAbpmListViewAdapter(Context context, int resource, List<UserAbpm> objects) {
        super(context, resource,objects);
        mResourceId = resource;
        mUserAbpmList = objects;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        UserAbpm abpm= mUserAbpmList.get(position);
        View view= LayoutInflater.from(getContext()).inflate(mResourceId, parent,false);
        TextView systolic_pressure= view.findViewById(R.id.systolic_pressure);
        TextView diastolic_pressure= view.findViewById(R.id.diastolic_pressure);
        TextView measuring_time= view.findViewById(R.id.measuring_time);
        // The view with id systolic_pressure shows both values as "high/low", so 120 and 80 read
        // "120/80".
        systolic_pressure.setText(abpm.getHigh()+"/"+abpm.getLow());
        // The view with id diastolic_pressure shows the heart rate; appending an empty string
        // makes the argument text, so setText never takes it as a resource id.
        diastolic_pressure.setText(abpm.getHeartrate()+"");
        measuring_time.setText(abpm.getMeasuringtime());
        return view;
    }

}
