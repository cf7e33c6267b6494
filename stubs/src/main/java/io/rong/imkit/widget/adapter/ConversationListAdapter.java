// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the conversation list: the avatar (an AsyncImageView with the app's id rc_left), the
 * conversation type's provider view (title, time, last message) and the unread count.
 */
public class ConversationListAdapter extends BaseAdapter {
    public interface OnPortraitItemClick {
        void onPortraitItemClick(View v, UIConversation data);
    }

    private static class Holder {
        AsyncImageView portrait;
        FrameLayout content;
        TextView unread;
    }

    protected Context mContext;
    private final List<UIConversation> mList = new ArrayList<>();
    private OnPortraitItemClick mOnPortraitItemClick;

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void setOnPortraitItemClick(OnPortraitItemClick listener) {
        mOnPortraitItemClick = listener;
    }

    public void clear() {
        mList.clear();
    }

    public void add(UIConversation data) {
        mList.add(data);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));
        Holder holder = new Holder();
        holder.portrait = new AsyncImageView(context);
        int id = context.getResources().getIdentifier("rc_left", "id", context.getPackageName());
        if (id != 0) holder.portrait.setId(id);
        holder.content = new FrameLayout(context);
        holder.unread = new TextView(context);
        holder.unread.setTextColor(0xFFFFFFFF);
        holder.unread.setTextSize(11);
        holder.unread.setGravity(Gravity.CENTER);
        holder.unread.setMinWidth((int) (18 * density));
        holder.unread.setMinHeight((int) (18 * density));
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xFFF43530);
        badge.setCornerRadius(9 * density);
        holder.unread.setBackground(badge);
        row.addView(holder.portrait, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        contentParams.setMargins((int) (10 * density), 0, (int) (6 * density), 0);
        row.addView(holder.content, contentParams);
        row.addView(holder.unread);
        row.setTag(holder);
        return row;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void bindView(View v, int position, final UIConversation data) {
        // This stub draws every conversation row alike, while the SDK's adapter also gives a
        // conversation that is set on top a different row background.
        Holder holder = (Holder) v.getTag();
        IContainerItemProvider.ConversationProvider provider = RongIM.getInstance().getConversationTemplate(data.getConversationType());
        holder.portrait.setAvatar(provider.getPortraitUri(data.getConversationTargetId()));
        holder.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPortraitItemClick != null) mOnPortraitItemClick.onPortraitItemClick(view, data);
            }
        });
        if (holder.content.getTag() != provider) {
            holder.content.removeAllViews();
            holder.content.addView(provider.newView(mContext, holder.content));
            holder.content.setTag(provider);
        }
        provider.bindView(holder.content.getChildAt(0), position, data);
        int count = data.getUnReadMessageCount();
        if (count <= 0 || data.getUnreadType() == UIConversation.UnreadRemindType.NO_REMIND) {
            holder.unread.setVisibility(View.GONE);
        } else {
            holder.unread.setVisibility(View.VISIBLE);
            boolean counting = data.getUnreadType() == UIConversation.UnreadRemindType.REMIND_WITH_COUNTING;
            holder.unread.setText(!counting ? "" : count > 99 ? "99+" : String.valueOf(count));
        }
    }
}
