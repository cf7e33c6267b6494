// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A private conversation's row: the peer's name from the user info provider, time, last message. */
@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    public static class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView content;
        public ImageView notificationBlockImage;
        public ImageView readStatus;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(context);
        LinearLayout bottom = new LinearLayout(context);
        ViewHolder holder = new ViewHolder();
        holder.title = new TextView(context);
        holder.title.setTypeface(Typeface.DEFAULT_BOLD);
        holder.title.setSingleLine();
        holder.time = new TextView(context);
        holder.time.setTextSize(12);
        holder.content = new TextView(context);
        holder.content.setSingleLine();
        holder.content.setEllipsize(TextUtils.TruncateAt.END);
        holder.notificationBlockImage = new ImageView(context);
        // The block icon and the read status icon start hidden, and bindView never shows them,
        // while the SDK's provider shows the icon for a conversation with notifications blocked.
        holder.notificationBlockImage.setVisibility(View.GONE);
        holder.readStatus = new ImageView(context);
        holder.readStatus.setVisibility(View.GONE);
        top.addView(holder.title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        top.addView(holder.time);
        bottom.addView(holder.readStatus);
        bottom.addView(holder.content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottom.addView(holder.notificationBlockImage);
        root.addView(top);
        root.addView(bottom);
        root.setTag(holder);
        return root;
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(getTitle(data.getConversationTargetId()));
        long time = data.getUIConversationTime();
        // A fixed month-day hour:minute format is used here, while the SDK's provider formats by
        // age, for example only the time for a message from today.
        holder.time.setText(time == 0 ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time)));
        holder.content.setText(getSummary(data));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Spannable getSummary(UIConversation data) {
        MessageContent content = data.getMessageContent();
        if (content == null) return null;
        IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(content.getClass());
        return provider == null ? null : provider.getContentSummary(content);
    }

    @Override
    public String getTitle(String targetId) {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return userInfo != null && userInfo.getName() != null ? userInfo.getName() : targetId;
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return userInfo == null ? null : userInfo.getPortraitUri();
    }
}
