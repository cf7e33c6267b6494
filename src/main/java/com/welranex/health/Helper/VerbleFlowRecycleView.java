/*
 * A RecyclerView that sets itself up at construction with a flow layout manager, a private string
 * adapter and a spacing decoration. Callers pass strings to setVerbleList and register an
 * OnItemClickListener, and a tap reports the item view and its position to that listener. The
 * adapter and decoration are inner classes, so they reach the outer view's listener field
 * directly.
 */
package com.welranex.health.Helper;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welranex.health.Interface.OnItemClickListener;
import com.welranex.health.R;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class VerbleFlowRecycleView extends RecyclerView {

    private Context mContext;
    private VerbleFlowAdapter mAdapter;

    public VerbleFlowRecycleView(Context context) {
        super(context);
        // mContext must be assigned before init, which hands it to the adapter for inflating item
        // views.
        this.mContext = context;
        init();
    }

    public VerbleFlowRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public VerbleFlowRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        this.setLayoutManager(new FlowLayoutManager());
        mAdapter = new VerbleFlowAdapter(mContext);
        this.setAdapter(mAdapter);

        // The spacing 12 is used as raw pixels; it is not converted from dp.
        this.addItemDecoration(new SpacesItemDecoration(12));
    }

    public void setVerbleList(List<String> verbleList) {
        // The adapter keeps the caller's list object itself, so later edits to that list appear
        // only after another refresh; a null list would fail in getItemCount.
        mAdapter.stringList = verbleList;
        mAdapter.notifyDataSetChanged();
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Left and right insets on every item put 24 px between horizontal neighbors when
            // space is 12.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildPosition(view) == 0)
                outRect.top = space;
        }


    }

    public class VerbleFlowAdapter extends RecyclerView.Adapter<VerbleFlowAdapter.VerbleFlowViewHolder> {

        private Context mContext;
        public List<String> stringList;


        public VerbleFlowAdapter(Context context) {
            this.stringList = new ArrayList<>();
            this.mContext = context;
        }

        @Override
        public VerbleFlowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View itemView = inflater.inflate(R.layout.verble_text_item, parent, false);
            VerbleFlowViewHolder holder = new VerbleFlowViewHolder(itemView);


            return holder;
        }


        @Override
        public void onBindViewHolder(final VerbleFlowViewHolder holder, final int position) {
            String rowName = this.stringList.get(position);

            holder.verbleTextView.setText(rowName);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the outer listener at tap time, so it may be set after binding but
                    // must be non-null when an item is tapped; the position passed is the one
                    // captured at bind time.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return stringList.size();
        }

        public class VerbleFlowViewHolder extends RecyclerView.ViewHolder {
            public TextView verbleTextView;


            public VerbleFlowViewHolder(View itemView) {
                super(itemView);
                verbleTextView = (TextView) itemView.findViewById(R.id.verble_text);

            }
        }


    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        // This overload takes the item-click interface, separate from
        // View.setOnClickListener(View.OnClickListener), which still applies to the list view as a
        // whole.
        mOnItemClickListener = onClickListener;
    }
}
