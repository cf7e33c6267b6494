/*
 * Binds a mixed list of consultation records into mission_item rows for a RecyclerView. Each entry
 * is either a DoctorMission, shown as an ECG consultation, or a UserPicConsult, shown as a
 * picture-and-text consultation. Both kinds fill the same four label and value pairs, the status
 * icon and the action text. How the action text appears depends on whether the adapter was built
 * with a MainActivity context. Click listeners only reach rows bound after they are set, and
 * updateData swaps the backing list and rebinds everything.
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
import com.welranex.health.Model.DoctorMission;
import com.welranex.health.Model.UserPicConsult;
import com.welranex.health.R;
import com.welranex.health.Utils.BirthdayToAgeUtil;
import com.welranex.health.Utils.ContantUtils;

import java.util.List;

public class RecycleAdapterMission extends RecyclerView.Adapter<RecycleAdapterMission.MyViewHolder> {

    /**
     * Raw list holding DoctorMission and UserPicConsult items; it is the caller's own list, not a
     * copy, and must not be null because getItemCount reads its size.
     */
    private List list;

    private Context context;

    /**
     * Holds only the row most recently inflated by onCreateViewHolder; each holder keeps its own
     * view.
     */
    private View rowView;

    public RecycleAdapterMission(Context context, List list) {
        this.context = context;
        this.list=list;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself; the parent is passed so
        // mission_item's layout params resolve.
        rowView= LayoutInflater.from(context).inflate(R.layout.mission_item,parent,false);
        return new MyViewHolder(rowView);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The exact class is compared, so only DoctorMission itself takes this branch; any other
        // item, a DoctorMission subclass included, goes to the else branch and is cast to
        // UserPicConsult, which throws ClassCastException if it is not one.
        Object o=list.get(position);
        if(o.getClass()==DoctorMission.class) {
            DoctorMission mission = (DoctorMission) list.get(position);
            // Appraise category 2 selects doctor_info_corner_bg and any other value
            // doctor_info_corner; both branches set it, so a recycled row never keeps the previous
            // item's background.
            if (mission.getAppraise_category() == 2) {
                holder.mLayout.setBackgroundResource(R.drawable.doctor_info_corner_bg);
            }else {
                holder.mLayout.setBackgroundResource(R.drawable.doctor_info_corner);
            }
            // Labels read pacemaker implanted, condition before collection, other and patient,
            // under the title ECG consultation; they are reset on every bind because the same
            // holder may last have shown a picture consult.
            holder.mMissionTitleOne.setText("植入心脏起搏器：");
            holder.mMissionTitleTwo.setText("采集前身体状况：");
            holder.mMissionTitleThree.setText("其它：");
            holder.mMissionTitleFour.setText("患者：");
            holder.mMissionTitle.setText("心电图咨询");
            holder.mMissionTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ecg_list_item_icon, 0, 0, 0);
            // Inside MainActivity the action view is shown only for status 0, with the unreviewed
            // icon; statuses 1, 2 and 3 hide it, and 1 and 2 share the in-review icon.
            if (context instanceof MainActivity) {
                if (mission.getStatus() == 0) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_unreviewed);
                    holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
                } else if (mission.getStatus() == 2) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
                    holder.mMissionDoctorGetTextView.setVisibility(View.GONE);
                } else if (mission.getStatus() == 1) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
                    holder.mMissionDoctorGetTextView.setVisibility(View.GONE);
                } else if (mission.getStatus() == 3) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_complate);
                    holder.mMissionDoctorGetTextView.setVisibility(View.GONE);
                }
            } else {
                // In any other host every listed status shows the action view: status 1 labels it
                // Continue assessment, 2 and 3 label it View details, and status 0 leaves its text
                // as it was.
                if (mission.getStatus() == 0) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_unreviewed);
                    holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
                } else if (mission.getStatus() == 2) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
                    holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
                    holder.mMissionDoctorGetTextView.setText("查看详情");
                } else if (mission.getStatus() == 1) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
                    holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
                    holder.mMissionDoctorGetTextView.setText("继续评估");
                } else if (mission.getStatus() == 3) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_complate);
                    holder.mMissionDoctorGetTextView.setText("查看详情");
                    holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
                }
            }

            String birthday = mission.getUser().getBirthday();
            // The age string from BirthdayToAgeUtil is joined as name, space, age, then 岁, so an
            // age of 35 prints the name followed by " 35岁".
            String age = BirthdayToAgeUtil.BirthdayToAge(birthday);


            // getPacemaker() is an index into ContantUtils.pacemaker, so it must lie within that
            // array or an ArrayIndexOutOfBoundsException is thrown.
            holder.mPatientDevieStatusTextView.setText(ContantUtils.pacemaker[mission.getPacemaker()]);
            holder.mPatientTextView.setText(mission.getUser().getRealname() + " " + age + "岁");
            // Null or empty values show a dash instead of a blank field.
            holder.mPatientOtherTextView.setText((mission.getPhys_other() == null || mission.getPhys_other().isEmpty()) ? "-" : mission.getPhys_other());
            holder.mPatientStatusTextView.setText((mission.getPhys_normal() == null || mission.getPhys_normal().isEmpty()) ? "-" : mission.getPhys_normal());

            // The listener is read at bind time, so rows bound before setOnItemClickListener get
            // no click handler until they are rebound; the position passed is the one from this
            // bind.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }

                });
            }
            // Taps on the action view go to the grab listener but pass the whole row view, so a
            // callback shared by both listeners can only tell them apart by which listener fired.
            if (mOnGrabClickListener != null) {
                holder.mMissionDoctorGetTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnGrabClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }else {
            UserPicConsult mission= (UserPicConsult)list.get(position);
            if (mission.getAppraise_category() == 2) {
                holder.mLayout.setBackgroundResource(R.drawable.doctor_info_corner_bg);
            }else {
                holder.mLayout.setBackgroundResource(R.drawable.doctor_info_corner);
            }
            // Labels read time of illness, description of condition, other and patient, under the
            // title picture-and-text consultation, reusing the ECG icon.
            holder.mMissionTitleOne.setText("患病时间：");
            holder.mMissionTitleTwo.setText("病情描述：");
            holder.mMissionTitleThree.setText("其它：");
            holder.mMissionTitleFour.setText("患者：");
            holder.mMissionTitle.setText("图文咨询");
            holder.mMissionTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ecg_list_item_icon, 0, 0, 0);
            if (context instanceof MainActivity) {
                if (mission.getStatus() == 0) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_unreviewed);
                    holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
                } else if (mission.getStatus() == 2) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
                    holder.mMissionDoctorGetTextView.setVisibility(View.GONE);
                } else if (mission.getStatus() == 1) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
                    holder.mMissionDoctorGetTextView.setVisibility(View.GONE);
                } else if (mission.getStatus() == 3) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_complate);
                    holder.mMissionDoctorGetTextView.setVisibility(View.GONE);
                }
            } else {
                if (mission.getStatus() == 0) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_unreviewed);
                    holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
                } else if (mission.getStatus() == 2) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
                    holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
                    holder.mMissionDoctorGetTextView.setText("查看详情");
                } else if (mission.getStatus() == 1) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_inreview);
                    holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
                    holder.mMissionDoctorGetTextView.setText("继续评估");
                } else if (mission.getStatus() == 3) {
                    holder.mMissionStatusimageView.setImageResource(R.mipmap.ecg_list_item_complate);
                    holder.mMissionDoctorGetTextView.setText("查看详情");
                    holder.mMissionDoctorGetTextView.setVisibility(View.VISIBLE);
                }
            }

            String birthday = mission.getUser().getBirthday();
            String age = BirthdayToAgeUtil.BirthdayToAge(birthday);


            // Same slots as the ECG case: duration takes the pacemaker slot and description the
            // condition slot.
            holder.mPatientDevieStatusTextView.setText(mission.getDuration());
            holder.mPatientTextView.setText(mission.getUser().getRealname() + " " + age + "岁");
            holder.mPatientOtherTextView.setText((mission.getOther() == null || mission.getOther().isEmpty()) ? "-" : mission.getOther());
            holder.mPatientStatusTextView.setText((mission.getDescription() == null || mission.getDescription().isEmpty()) ? "-" : mission.getDescription());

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
    }

    /**
     * Replaces the list reference and rebinds every row through notifyDataSetChanged; passing null
     * makes the next getItemCount throw.
     */
    public void updateData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /****************************ItemClickListener *********************/
    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListener mOnGrabClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener= onItemClickListener;
    }
    /**
     * Like setOnItemClickListener, this only affects rows bound after the call.
     */
    public void setOnGrabClickListener(OnItemClickListener onGrabClickListener){
        mOnGrabClickListener= onGrabClickListener;
    }

    /**
     * Looks up each child of mission_item once per inflated row, so binding needs no findViewById
     * calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView mMissionStatusimageView;
        TextView mPatientDevieStatusTextView;
        TextView mPatientStatusTextView;
        TextView mPatientTextView;
        TextView mPatientOtherTextView;
        TextView mMissionDoctorGetTextView;
        TextView mMissionTitleOne;
        TextView mMissionTitleTwo;
        TextView mMissionTitleThree;
        TextView mMissionTitleFour;
        TextView mMissionTitle;
        LinearLayout mLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            mLayout=itemView.findViewById(R.id.mission_item);
            mMissionStatusimageView = itemView.findViewById(R.id.mission_status);
            mPatientDevieStatusTextView = itemView.findViewById(R.id.mission_patient_is_device);
            mPatientStatusTextView = itemView.findViewById(R.id.mission_patient_status);
            mPatientTextView = itemView.findViewById(R.id.mission_patient);
            mPatientOtherTextView = itemView.findViewById(R.id.mission_patient_other);
            mMissionDoctorGetTextView=itemView.findViewById(R.id.mission_doctor_get);
            mMissionTitleOne=itemView.findViewById(R.id.mission_patient_is_device_title);
            mMissionTitleTwo=itemView.findViewById(R.id.health_status_title);
            mMissionTitleThree=itemView.findViewById(R.id.result_text);
            mMissionTitleFour=itemView.findViewById(R.id.mission_patient_title);
            mMissionTitle=itemView.findViewById(R.id.mission_title);
        }
    }

}
