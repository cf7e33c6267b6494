/*
 * Renders SDRCMessageContent messages in chat as a centered line of text with no portrait. newView
 * inflates the layout and caches its TextView in a ViewHolder stored as the view's tag. bindView
 * then reads that tag, so it relies on views that newView created.
 */
package com.welranex.health.IM;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.welranex.health.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = SDRCMessageContent.class, centerInHorizontal = true, showPortrait = false)
public class SDMessageProvider extends IContainerItemProvider.MessageProvider<SDRCMessageContent> {

    private Context mContext;

    @Override
    public void bindView(View view, int position, SDRCMessageContent sdrcMessageContent, UIMessage uiMessage) {
        LogUtils.d(view);
        if (uiMessage.getContent() instanceof SDRCMessageContent) {
            // The tag cast works only for views built by newView above, which always sets a
            // ViewHolder.
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.mContentText.setText((((SDRCMessageContent) uiMessage.getContent()).getContent()));
            LogUtils.d((((SDRCMessageContent) uiMessage.getContent()).getContent()));
        }
    }

    @Override
    public Spannable getContentSummary(SDRCMessageContent sdrcMessageContent) {
        // A null summary gives these messages no summary text of their own.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, SDRCMessageContent sdrcMessageContent, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.im_custom_message, null);
        ViewHolder holder = new ViewHolder();
        holder.mContentText = (TextView) view.findViewById(R.id.message_content);
        view.setTag(holder);
        return view;
    }

    /**
     * Holds the one TextView so bindView skips a findViewById on each bind.
     */
    private static class ViewHolder {
        TextView mContentText;
    }
}
