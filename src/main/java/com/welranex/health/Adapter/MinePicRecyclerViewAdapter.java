/*
 * Lists the user's picture consultations (UserPicConsult) in a RecyclerView, using the same
 * binding rules as the ECG list. The background is chosen by appraisal category and the status
 * icon by review status. The row then shows creation time, appraisal time, doctor avatar and name,
 * and appraisal text, with '-' for absent values. Row taps reach the item listener and taps on the
 * details label reach the grab listener, each given the row view and bound position. Data changes
 * arrive through updateData, which swaps the list and rebinds everything.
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
import com.welranex.health.Model.UserPicConsult;
import com.welranex.health.R;

import java.util.List;

public class MinePicRecyclerViewAdapter extends RecyclerView.Adapter<MinePicRecyclerViewAdapter.MyViewHolder> {
    private List<UserPicConsult> list;
    private Context context;
    private View rowView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListener mOnGrabClickListener;

    public MinePicRecyclerViewAdapter(Context context, List<UserPicConsult> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rowView = LayoutInflater.from(context).inflate(R.layout.mine_pic_item, parent, false);
        return new MyViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        UserPicConsult consult = list.get(position);

        // Only category 2 gets the doctor_info_corner_bg drawable. Every other category, for
        // example 1, gets doctor_info_corner, so the background is reset on every rebind.
        if(consult.getAppraise_category() == 2){
            holder.mLayout.setBackgroundResource(R.drawable.doctor_info_corner_bg);
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.doctor_info_corner);
        }

        // Status 0 maps to unreviewed, 1 and 2 both to in review, and 3 to complete. A status such
        // as 4 matches no branch and leaves the recycled holder's previous icon in place.
        if (consult.getStatus() == 0) {
            holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_unreviewed);
        } else if (consult.getStatus() == 2) {
            holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
        } else if (consult.getStatus() == 1) {
            holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
        } else if (consult.getStatus() == 3) {
            holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_complate);
        }

        // The view named for device status carries the consultation's creation time here.
        holder.mPatientDevieStatusTextView.setText(consult.getCreated_time());
        // Only null triggers '-' for the appraisal time; an empty string is shown as-is, unlike
        // the description check below.
        if (consult.getAppraise_time() != null) {
            holder.mPatientStatusTextView.setText(consult.getAppraise_time());
        } else {
            holder.mPatientStatusTextView.setText("-");
        }
        // getAvatar() is parsed into a Uri for the Drawee view to load. With no doctor, the name
        // shows '-' and the avatar is not touched.
        if (consult.getDoctor() != null) {
            holder.mDoctorImageView.setImageURI(Uri.parse(consult.getDoctor().getAvatar()));
            holder.mPatientTextView.setText(consult.getDoctor().getRealname());
        } else {
            holder.mPatientTextView.setText("-");
        }
        if (consult.getAppraise_description() != null && !consult.getAppraise_description().isEmpty()) {
            holder.mPatientOtherTextView.setText(consult.getAppraise_description());
        } else {
            holder.mPatientOtherTextView.setText("-");
        }


        // Click handlers attach only if the listener exists when this row binds; a listener
        // registered later needs a rebind before it reaches rows already on screen.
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

    public void updateData(List<UserPicConsult> _list) {
        list = _list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which updateData may have replaced.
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
            // Set once here because binding never rewrites the label.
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
