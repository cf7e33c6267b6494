// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of one conversation: time, then the sender's avatar (left when received, right when sent),
 * the content type's provider view, and "!" on a failed send.
 */
public class MessageListAdapter extends BaseAdapter {
    public static class ViewHolder {
        public AsyncImageView leftIconView;
        public AsyncImageView rightIconView;
        public FrameLayout contentView;
        public LinearLayout layout;
        public TextView time;
        public TextView sentStatus;
    }

    protected Context mContext;
    private final List<UIMessage> mList = new ArrayList<>();

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    public void add(UIMessage data) {
        add(data, mList.size());
    }

    public void add(UIMessage data, int location) {
        mList.add(location, data);
    }

    public void clear() {
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList.get(position).getMessage().getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        float density = context.getResources().getDisplayMetrics().density;
        int icon = (int) (40 * density);
        int gap = (int) (8 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(gap, gap / 2, gap, gap / 2);
        ViewHolder holder = new ViewHolder();
        holder.time = new TextView(context);
        holder.time.setTextSize(11);
        holder.time.setGravity(Gravity.CENTER_HORIZONTAL);
        holder.layout = new LinearLayout(context);
        holder.layout.setGravity(Gravity.TOP);
        holder.leftIconView = new AsyncImageView(context);
        holder.rightIconView = new AsyncImageView(context);
        holder.contentView = new FrameLayout(context);
        holder.sentStatus = new TextView(context);
        holder.sentStatus.setText("!");
        holder.sentStatus.setTextColor(0xFFF43530);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(gap, 0, gap, 0);
        holder.layout.addView(holder.leftIconView, new LinearLayout.LayoutParams(icon, icon));
        holder.layout.addView(holder.sentStatus);
        holder.layout.addView(holder.contentView, contentParams);
        holder.layout.addView(holder.rightIconView, new LinearLayout.LayoutParams(icon, icon));
        root.addView(holder.time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(holder.layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setTag(holder);
        return root;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void bindView(View v, final int position, final UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        final MessageContent content = data.getContent();
        final IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(content.getClass());
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
        boolean portrait = tag == null || tag.showPortrait();
        boolean center = tag != null && tag.centerInHorizontal();

        // This stub prints the time above every message, while the SDK's adapter hides it when a
        // message follows the one before it closely.
        holder.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(data.getSentTime())));
        holder.layout.setGravity(center ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);
        holder.leftIconView.setVisibility(portrait && !sent ? View.VISIBLE : View.GONE);
        holder.rightIconView.setVisibility(portrait && sent ? View.VISIBLE : View.GONE);
        if (portrait) {
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
            (sent ? holder.rightIconView : holder.leftIconView).setAvatar(sender == null ? null : sender.getPortraitUri());
        }
        // Only a failed send shows a mark here, while the SDK's adapter also shows a progress
        // spinner while a message is still being sent.
        holder.sentStatus.setVisibility(data.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);

        if (holder.contentView.getChildCount() == 0 || holder.contentView.getTag() != provider) {
            holder.contentView.removeAllViews();
            holder.contentView.addView(provider != null ? provider.newView(mContext, holder.contentView) : new TextView(mContext));
            holder.contentView.setTag(provider);
        }
        final View child = holder.contentView.getChildAt(0);
        if (provider == null) {
            ((TextView) child).setText("[暂不支持此消息]");
            holder.contentView.setOnClickListener(null);
            return;
        }
        provider.bindView(child, position, content, data);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                provider.onItemClick(child, position, content, data);
            }
        });
    }
}
