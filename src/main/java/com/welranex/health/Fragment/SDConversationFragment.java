/*
 * Conversation screen from the RongIM kit that swaps in SDMessageListAdapter for the message list.
 */
package com.welranex.health.Fragment;

import android.content.Context;

import com.welranex.health.Adapter.SDMessageListAdapter;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class SDConversationFragment extends ConversationFragment {
    public SDConversationFragment() {
    }


    /**
     * The parent calls this to get its adapter; each call builds a new one.
     */
    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return new SDMessageListAdapter(context);
    }
}
