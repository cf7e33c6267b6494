/*
 * Binds UserArchives entries into rows that show content, date, category title and up to nine
 * picture thumbnails. Tapping a thumbnail stores its index as the row view's tag and then calls
 * the item click listener with the row position, so the listener reads the tag to know which
 * picture was chosen. A long press calls the long-click listener and consumes the event.
 */
package com.welranex.health.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welranex.health.Interface.OnItemClickListener;
import com.welranex.health.Interface.OnItemLongClickListener;
import com.welranex.health.Model.UserArchives;
import com.welranex.health.R;

import java.util.ArrayList;
import java.util.List;

public class MineArchivesRecyclerViewAdapter extends RecyclerView.Adapter<MineArchivesRecyclerViewAdapter.MyViewHolder> {

    private static final String TAG = "MineArchivesRecyclerViewAdapter";

    public static final int TYPE_CAL = 1, TYPE_BILL = 0;
    private List<UserArchives> mUserArchivesList;
    /**
     * Both listeners are called with no null check from thumbnail taps and long presses, so each
     * must be set before rows can be touched.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnLongClickListener;

    private Context mContext = null;
    private View mRowView = null;

    public MineArchivesRecyclerViewAdapter(Context context, List<UserArchives> userArchivesList) {
        this.mContext = context;
        this.mUserArchivesList = userArchivesList;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mContentTextView,mUptimeTextView,mTitleTextView;

        /**
         * The nine thumbnail slots in fixed order, image_button_0 to image_button_8;
         * onBindViewHolder indexes them 0 to 8.
         */
        List<SimpleDraweeView> imageViews = new ArrayList<>();

        public MyViewHolder(View view) {
            super(view);
            mContentTextView = view.findViewById(R.id.mine_archives_content);
            mUptimeTextView = view.findViewById(R.id.mine_archives_uptime);
            mTitleTextView = view.findViewById(R.id.archives_title);

            imageViews.add(view.findViewById(R.id.image_button_0));
            imageViews.add(view.findViewById(R.id.image_button_1));
            imageViews.add(view.findViewById(R.id.image_button_2));
            imageViews.add(view.findViewById(R.id.image_button_3));
            imageViews.add(view.findViewById(R.id.image_button_4));
            imageViews.add(view.findViewById(R.id.image_button_5));
            imageViews.add(view.findViewById(R.id.image_button_6));
            imageViews.add(view.findViewById(R.id.image_button_7));
            imageViews.add(view.findViewById(R.id.image_button_8));

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mRowView = LayoutInflater.from(mContext).inflate(R.layout.mine_archives_item, viewGroup, false);
        return new MyViewHolder(mRowView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UserArchives entity =  mUserArchivesList.get(position);

        // Visibility is set in both branches so a recycled row does not keep the last item's
        // hidden or shown content.
        if (entity.getContent().isEmpty()){
            holder.mContentTextView.setVisibility(View.GONE);
        }
        else {
            holder.mContentTextView.setVisibility(View.VISIBLE);
        }

        holder.mContentTextView.setText(entity.getContent());
        holder.mUptimeTextView.setText(entity.getDate());
        holder.mTitleTextView.setText(entity.getCategoryStr());

        // Every slot is visited: slots below the picture count are shown, the rest hidden. With
        // three pictures slots 0 to 2 show and 3 to 8 are gone; a null list hides all nine, and
        // pictures past the ninth are not shown.
        for (int i = 0; i < 9; i++){
            if (entity.getPics() != null && i < entity.getPics().size()){
                holder.imageViews.get(i).setVisibility(View.VISIBLE);
                holder.imageViews.get(i).setImageURI(entity.getPics().get(i).getPic_thumb());
                // An effectively final copy of i for the lambda, so each thumbnail reports its own
                // index.
                int picIndex = i;
                // The clicked picture index travels to the listener as the item view's tag
                holder.imageViews.get(i).setOnClickListener(view -> {
                    holder.itemView.setTag(picIndex);
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                });
            }
            else {
                holder.imageViews.get(i).setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

        holder.itemView.setOnLongClickListener(
            new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnLongClickListener.onItemLongClick(v, position);
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
        });

    }

    @Override
    public int getItemCount() {
        return  mUserArchivesList.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.mOnLongClickListener = longClickListener;
    }

}
