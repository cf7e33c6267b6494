/*
 * Binds UserPicConsult records into mission rows of a RecyclerView. onBindViewHolder picks the row
 * background from the appraise category, the status icon and action label from the status and from
 * whether the hosting context is MainActivity, and fills patient name with age, duration,
 * description and other. Two optional listeners report taps: one for the whole row, one for the
 * action label, both with the row view and bind position. updateData swaps in a new list and
 * rebinds every row.
 */
package com.welranex.health.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Interface.OnItemClickListener;
import com.welranex.health.Model.UserPicConsult;
import com.welranex.health.R;
import com.welranex.health.Utils.BirthdayToAgeUtil;

import java.util.List;

public class DoctorMissionPicAdapter extends RecyclerView.Adapter<DoctorMissionPicAdapter.MyViewHolder> {
    private List<UserPicConsult> list;
    /**
     * mOnItemClickListener handles row taps and mOnGrabClickListener handles taps on the action
     * label; each is attached only in onBindViewHolder and only when non-null, so rows bound
     * before a setter runs get no handler until they are bound again.
     */
    private OnItemClickListener mOnItemClickListener,mOnGrabClickListener;

    private Context context = null;
    /**
     * Holds only the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    private View rowView = null;

    public DoctorMissionPicAdapter(Context context, List<UserPicConsult> list) {
        this.context = context;
        this.list = list;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView mMissionStatusimageView;

        TextView mPatientStatusTextView, mPatientTextView, mPatientOtherTextView, mMissionDoctorGetTextView,mPatientDevieStatusTextView;

        LinearLayout mLayout;


        public MyViewHolder(View view) {
            super(view);
            mLayout = view.findViewById(R.id.mission_item);
            mMissionStatusimageView = view.findViewById(R.id.mission_status);

            mPatientDevieStatusTextView = view.findViewById(R.id.mission_patient_is_device);

            mPatientStatusTextView = view.findViewById(R.id.mission_patient_status);
            mPatientTextView = view.findViewById(R.id.mission_patient);
            mPatientOtherTextView = view.findViewById(R.id.mission_patient_other);
            mMissionDoctorGetTextView = view.findViewById(R.id.mission_doctor_get);

        }
    }

    @Override
    public DoctorMissionPicAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        rowView = LayoutInflater.from(context).inflate(R.layout.mission_item, viewGroup, false);
        return new DoctorMissionPicAdapter.MyViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(DoctorMissionPicAdapter.MyViewHolder holder, int position) {
        UserPicConsult entity =  list.get(position);


        // Category 2 uses the alternate drawable and any other value the default; setting it in
        // both branches keeps a recycled row from keeping the previous item's background.
        if (entity.getAppraise_category() == 2){
            holder.mLayout.setBackgroundResource(R.drawable.doctor_info_corner_bg);
        }
        else {
            holder.mLayout.setBackgroundResource(R.drawable.doctor_info_corner);
        }

        // In MainActivity the action label shows only for status 0. Elsewhere it shows for
        // statuses 0 to 3, each with its own text. Any other status leaves the icon and label as
        // the recycled view had them.
        if (context instanceof MainActivity) {
            // This branch sets only the label's visibility, never its text, so a visible label
            // shows whatever text the layout or an earlier bind left in it.
            if (entity.getStatus() == 0) {
                holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_unreviewed);
                holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
            } else if (entity.getStatus() == 2) {
                holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
                holder.mMissionDoctorGetTextView.setVisibility(View.GONE);
            } else if (entity.getStatus() == 1){
                holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
                holder.mMissionDoctorGetTextView.setVisibility(View.GONE);
            }
            else if (entity.getStatus() == 3){
                holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_complate);
                holder.mMissionDoctorGetTextView.setVisibility(View.GONE);
            }
        } else {
            if (entity.getStatus() == 0) {
                holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_unreviewed);
                holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
                holder.mMissionDoctorGetTextView.setText("抢单");
            } else if (entity.getStatus() == 2) {
                holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
                holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
                holder.mMissionDoctorGetTextView.setText("查看详情");
            } else if (entity.getStatus() == 1){
                holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
                holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
                holder.mMissionDoctorGetTextView.setText("继续评估");
            }
            else if (entity.getStatus() == 3){
                holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_complate);
                holder.mMissionDoctorGetTextView.setText("查看详情");
                holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
            }
        }

        // The age string from BirthdayToAgeUtil is appended after the real name, so a name N with
        // age 30 reads "N 30岁"; getUser() must not be null here.
        String age = BirthdayToAgeUtil.BirthdayToAge(entity.getUser().getBirthday());
        // Duration, description and other fill the slots RecycleAdapterMission gives them.
        holder.mPatientDevieStatusTextView.setText(entity.getDuration());
        holder.mPatientTextView.setText(entity.getUser().getRealname() + " " + age + "岁");
        // A null or empty value shows "-" so the slot is never blank; the description line below
        // follows the same rule.
        holder.mPatientOtherTextView.setText((entity.getOther() == null || entity.getOther().isEmpty()) ? "-" : entity.getOther());
        holder.mPatientStatusTextView.setText((entity.getDescription() == null || entity.getDescription().isEmpty()) ? "-" : entity.getDescription());

        if (mOnItemClickListener != null) {
            // The lambda keeps the position passed to this bind, and that is what the listener
            // receives.
            holder.itemView.setOnClickListener((v) ->
                    mOnItemClickListener.onItemClick(holder.itemView, position)
            );
        }

        if (mOnGrabClickListener != null){
            holder.mMissionDoctorGetTextView.setOnClickListener((v) ->{
                // The action label passes holder.itemView, not the label, so both listeners get
                // the same row view and are told apart only by which one is called.
                mOnGrabClickListener.onItemClick(holder.itemView, position);
            } );

        }
    }

    public void updateData(List<UserPicConsult> list) {
        // Keeps the caller's list reference and redraws all rows, with no per-item change events.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return  list.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public void setOnGrabClickListener(OnItemClickListener itemClickListener) {
        this.mOnGrabClickListener = itemClickListener;
    }

}
