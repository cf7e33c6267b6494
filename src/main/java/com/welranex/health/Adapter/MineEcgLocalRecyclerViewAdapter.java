/*
 * Binds locally stored ECG records (UserEcgLocal) into RecyclerView rows, one row per list element
 * in list order. The caller builds the adapter with a list, registers click callbacks through the
 * two setters, and later swaps data with updateData. Each bind reads the current list and the
 * listeners as they stand at that moment. Clicks on the replay view and on the grab view go to
 * separate OnItemClickListener instances, each given the row's item view and its bound position.
 */
package com.welranex.health.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welranex.health.Dbflow.UserEcgLocal;
import com.welranex.health.Interface.OnItemClickListener;
import com.welranex.health.R;

import java.util.List;

public class MineEcgLocalRecyclerViewAdapter extends RecyclerView.Adapter<MineEcgLocalRecyclerViewAdapter.MyViewHolder> {
    /**
     * Read on every bind and by getItemCount, so it must not be null; updateData replaces the
     * reference instead of changing elements in place.
     */
    private List<UserEcgLocal> list;
    private Context context;
    private View rowView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListener mOnGrabClickListener;

    public MineEcgLocalRecyclerViewAdapter(Context context, List<UserEcgLocal> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; parent is
        // still passed so the layout params resolve against it.
        rowView = LayoutInflater.from(context).inflate(R.layout.mine_ecg_local_item, parent, false);
        return new MyViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        UserEcgLocal userEcg = list.get(position);

        // Maps the pacemaker code to a label: 0 gives 未知, 1 gives 是 and 2 gives 否. Any other
        // value, for example 7, matches no branch and keeps the initial 是.
        String ifDevice = "是";
        if(userEcg.pacemaker == 0){
            ifDevice = "未知";
        } else if(userEcg.pacemaker == 1) {
            ifDevice = "是";
        } else if(userEcg.pacemaker == 2) {
            ifDevice = "否";
        }
        holder.mPatientDevieStatusTextView.setText(ifDevice);
        holder.mPatientStatusTextView.setText(userEcg.healthStatus);
        // other must be non-null. An empty value shows the layout's "-".
        if(userEcg.other.length() > 0){
            holder.mPatientOtherTextView.setText(userEcg.other);
        } else {
            holder.mPatientOtherTextView.setText("-");
        }
        holder.mPatientDateTextView.setText(userEcg.createTime);


        // Listeners are read at bind time, so setOnItemClickListener must be called before rows
        // bind, or followed by updateData, for replay clicks to attach.
        if (mOnItemClickListener != null) {
            holder.mReplayButton.setOnClickListener(v -> mOnItemClickListener.onItemClick(holder.itemView, position));
        }

        if (mOnGrabClickListener != null) {
            holder.mMissionDoctorGetTextView.setOnClickListener(v -> mOnGrabClickListener.onItemClick(holder.itemView, position));
        }
    }

    public void updateData(List<UserEcgLocal> _list) {
        list = _list;
        // notifyDataSetChanged rebinds every visible row, which also attaches any listeners set
        // since the last bind.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLayout;
        ImageView mMissionStatusimageView;
        TextView mPatientDevieStatusTextView;
        TextView mPatientStatusTextView;
        TextView mPatientOtherTextView;
        TextView mMissionDoctorGetTextView;
        TextView mPatientDateTextView;
        TextView mReplayButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.mission_item);
            mMissionStatusimageView = itemView.findViewById(R.id.mission_status);
            mPatientDevieStatusTextView = itemView.findViewById(R.id.mission_patient_is_device);
            mPatientStatusTextView = itemView.findViewById(R.id.mission_patient_status);
            mPatientOtherTextView = itemView.findViewById(R.id.mission_patient_other);
            mMissionDoctorGetTextView = itemView.findViewById(R.id.mission_doctor_get);
            mReplayButton = itemView.findViewById(R.id.ecg_replay);
            mPatientDateTextView = itemView.findViewById(R.id.create_time);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public void setOnGrabClickListener(OnItemClickListener itemClickListener) {
        mOnGrabClickListener = itemClickListener;
    }
}
