/*
 * Extends the RongCloud IMKit conversation list adapter so that the left avatar of each
 * conversation row is drawn as a circle.
 */
package com.welranex.health.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welranex.health.R;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

public class SDConversationListAdapter extends ConversationListAdapter {
    Context mContext;
    LayoutInflater mInflater;

    public SDConversationListAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    protected View newView(Context context, int position, ViewGroup group) {
        mInflater.inflate(R.layout.sd_item_conversation, group, false);
        return super.newView(context, position, group);
    }

    /**
     * rc_left must exist in the row the library builds, since a null result here throws when
     * setCircle is called.
     */
    protected void bindView(View v, int position, UIConversation data) {
        AsyncImageView left=v.findViewById(R.id.rc_left);
        left.setCircle(true);
        super.bindView(v, position, data);
    }

}
