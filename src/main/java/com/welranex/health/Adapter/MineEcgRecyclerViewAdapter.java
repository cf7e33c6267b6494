/*
 * Shows the user's server-side ECG records (UserEcg) as RecyclerView rows. Each row is styled by
 * its appraisal category and review status, then filled with creation time, appraisal time, doctor
 * name and avatar, and appraisal text, with '-' where a value is missing. A tap on the whole row
 * goes to the item listener and a tap on the details label goes to the grab listener; both receive
 * the row view and bound position. Callers register listeners before rows bind and push new lists
 * through updateData, which triggers a full rebind.
 */
package com.welranex.health.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welranex.health.Interface.OnItemClickListener;
import com.welranex.health.Model.UserEcg;
import com.welranex.health.R;

import java.util.List;

public class MineEcgRecyclerViewAdapter extends RecyclerView.Adapter<MineEcgRecyclerViewAdapter.MyViewHolder> {
    private List<UserEcg> list;
    private Context context;
    private View rowView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListener mOnGrabClickListener;

    public MineEcgRecyclerViewAdapter(Context context, List<UserEcg> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rowView = LayoutInflater.from(context).inflate(R.layout.mine_ecg_item, parent, false);
        return new MyViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        UserEcg userEcg = list.get(position);

        // Category 2 picks the doctor_info_corner_bg background and every other value, including
        // 0, gets doctor_info_corner, so each bind resets the background of a recycled row.
        if(userEcg.getAppraise_category() == 2){
            holder.mLayout.setBackgroundResource(R.drawable.doctor_info_corner_bg);
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.doctor_info_corner);
        }

        // Status 1 and 2 share the in-review icon, 0 shows unreviewed and 3 completed. Any other
        // value sets no image, so the holder keeps the icon from the row it last showed.
        if (userEcg.getStatus() == 0) {
            holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_unreviewed);
        } else if (userEcg.getStatus() == 2) {
            holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
        } else if (userEcg.getStatus() == 1) {
            holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
        } else if (userEcg.getStatus() == 3) {
            holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_complate);
        }

        // Despite the field name, this view receives the record's creation time.
        holder.mPatientDevieStatusTextView.setText(userEcg.getCreated_time());
        if (userEcg.getAppraise_time() != null) {
            holder.mPatientStatusTextView.setText(userEcg.getAppraise_time());
        } else {
            holder.mPatientStatusTextView.setText("-");
        }
        // Name and avatar are set only when a doctor is attached; without one, only the name falls
        // back to '-' and the avatar view is left as it was.
        if (userEcg.getDoctor() != null) {
            holder.mDoctorImageView.setImageURI(Uri.parse(userEcg.getDoctor().getAvatar()));
            holder.mPatientTextView.setText(userEcg.getDoctor().getRealname());
        } else {
            holder.mPatientTextView.setText("-");
        }
        // Both null and empty descriptions fall back to '-'.
        if (userEcg.getAppraise_description() != null && !userEcg.getAppraise_description().isEmpty()) {
            holder.mPatientOtherTextView.setText(userEcg.getAppraise_description());
        } else {
            holder.mPatientOtherTextView.setText("-");
        }


        // A listener registered after this row binds reaches it only once the row is bound again,
        // for example after updateData.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        if (mOnGrabClickListener != null) {
            holder.mMissionDoctorGetTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnGrabClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    /**
     * Stores the new list reference; getItemCount and later binds read from it, so it must be
     * non-null.
     */
    public void updateData(List<UserEcg> _list) {
        list = _list;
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
        TextView mPatientTextView;
        TextView mPatientOtherTextView;
        TextView mMissionDoctorGetTextView;
        SimpleDraweeView mDoctorImageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.mission_item);
            mMissionStatusimageView = itemView.findViewById(R.id.mission_status);
            mPatientDevieStatusTextView = itemView.findViewById(R.id.mission_patient_is_device);
            mPatientStatusTextView = itemView.findViewById(R.id.mission_patient_status);
            mPatientTextView = itemView.findViewById(R.id.mission_patient);
            mPatientOtherTextView = itemView.findViewById(R.id.mission_patient_other);
            mMissionDoctorGetTextView = itemView.findViewById(R.id.mission_doctor_get);
            mDoctorImageView = itemView.findViewById(R.id.doctor_avatar);
            // Set once per holder, because onBindViewHolder never changes this label.
            mMissionDoctorGetTextView.setText("查看详情");
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public void setOnGrabClickListener(OnItemClickListener itemClickListener) {
        mOnGrabClickListener = itemClickListener;
    }
}
