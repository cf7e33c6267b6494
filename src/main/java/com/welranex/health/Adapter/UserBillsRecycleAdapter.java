/*
 * Lists a user's bill records in a RecyclerView, one user_bills_item row per UserBills entry
 * showing created time, formatted price and title. Rows report taps through an optional
 * OnItemClickListener that must be set before binding. updateData swaps in a new list and rebinds
 * all rows. getItemViewType marks position 0 with a summary type, while onCreateViewHolder
 * inflates the same layout whatever type it is given.
 */
package com.welranex.health.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welranex.health.Interface.OnItemClickListener;
import com.welranex.health.Model.UserBills;
import com.welranex.health.R;

import java.util.List;

public class UserBillsRecycleAdapter extends RecyclerView.Adapter<UserBillsRecycleAdapter.MyViewHolder> {
    private static final String TAG = "UserBillsRecycleAdapter";

    private List<UserBills> mUserBillsList;

    private Context mContext;

    private View mRowView;

    public UserBillsRecycleAdapter(Context context, List<UserBills> userBillsList) {
        mContext = context;
        this.mUserBillsList = userBillsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mRowView = LayoutInflater.from(mContext).inflate(R.layout.user_bills_item, parent, false);
        return new MyViewHolder(mRowView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        UserBills bill = mUserBillsList.get(position);

        holder.mBillCreatTimeTextView.setText(bill.getCreated_time());
        // A zero price shows 免费 (free); a positive one gets a leading plus, so 15 prints as +15
        // then 元, and a negative price keeps its own minus sign, as in -15元.
        if (bill.getPrice() == 0) {
            holder.mBillPriceTextView.setText("免费");
        } else {
            holder.mBillPriceTextView.setText((bill.getPrice() > 0 ? "+" : "") + bill.getPrice() + "元");
        }

        holder.mBillStatusTextView.setText(bill.getTitle());

        // Attached only if a listener is already set at bind time; the closure keeps the position
        // from this bind.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    /**
     * Keeps the caller's list rather than a copy; null would make getItemCount throw.
     */
    public void updateData(List<UserBills> userBillsList) {
        this.mUserBillsList = userBillsList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mUserBillsList.size();
    }

    /****************************ItemClickListener *********************/
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    // 统计
    class UserBillCalViewHolder extends RecyclerView.ViewHolder {
        TextView mUserBillCalTextView;

        public UserBillCalViewHolder(View itemView) {
            super(itemView);
            mUserBillCalTextView = itemView.findViewById(R.id.user_bills_cal);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mBillCreatTimeTextView;
        TextView mBillPriceTextView;
        TextView mBillStatusTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mBillCreatTimeTextView = itemView.findViewById(R.id.bill_create_time);
            mBillPriceTextView = itemView.findViewById(R.id.bill_price);
            mBillStatusTextView = itemView.findViewById(R.id.bill_status);
        }
    }

    public static final int TYPE_BILL = 0;             //条目
    public static final int TYPE_CAL = 1;              //汇总

    @Override
    public int getItemViewType(int position) {
        // Position 0 is reported as TYPE_CAL and every other position as TYPE_BILL, so three rows
        // give CAL, BILL, BILL.
        if (position == 0) {
            return TYPE_CAL;
        }
        return TYPE_BILL;
    }

}
