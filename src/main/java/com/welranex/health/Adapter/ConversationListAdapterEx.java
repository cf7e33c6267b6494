/*
 * Extends the Rong IM kit conversation list adapter; newView defers to the base class, and
 * bindView adjusts one field of the row data before the base binding runs.
 */
package com.welranex.health.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class ConversationListAdapterEx extends ConversationListAdapter {
    public ConversationListAdapterEx(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // Discussion conversations only show a reminder instead of an unread count
        if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)){
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }
        // The unread type is changed before delegating so the base binding already sees
        // REMIND_ONLY for discussion rows; other conversation types pass through untouched.
        super.bindView(v, position, data);
    }

}
