// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    /** How a row shows unread messages: nothing, a dot, or the count. */
    public enum UnreadRemindType { NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING }

    private final Conversation conversation;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    private UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public static UIConversation obtain(Conversation conversation) {
        return new UIConversation(conversation);
    }

    public String getConversationTargetId() { return conversation.getTargetId(); }
    public Conversation.ConversationType getConversationType() { return conversation.getConversationType(); }
    public MessageContent getMessageContent() { return conversation.getLatestMessage(); }
    public long getUIConversationTime() { return conversation.getSentTime(); }
    public int getUnReadMessageCount() { return conversation.getUnreadMessageCount(); }
    public UnreadRemindType getUnreadType() { return unreadType; }
    public void setUnreadType(UnreadRemindType type) { unreadType = type; }
}
