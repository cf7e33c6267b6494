// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/** Draws one kind of item inside a row that the list adapter owns. */
public interface IContainerItemProvider {
    View newView(Context context, ViewGroup group);

    /** One message content type (named by @ProviderTag) in the message list. */
    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider {
        public abstract void bindView(View v, int position, K content, UIMessage message);

        /** The conversation list's last-message text; null shows nothing. */
        public abstract Spannable getContentSummary(K data);

        public abstract void onItemClick(View view, int position, K content, UIMessage message);
    }

    /** One conversation type (named by @ConversationProviderTag) in the conversation list. */
    interface ConversationProvider<T extends UIConversation> extends IContainerItemProvider {
        void bindView(View view, int position, T data);

        Spannable getSummary(T data);

        String getTitle(String targetId);

        Uri getPortraitUri(String targetId);
    }
}
