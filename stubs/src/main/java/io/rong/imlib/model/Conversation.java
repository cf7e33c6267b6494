// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imlib.model;

/** One conversation of the in-memory store: its peer, last message and unread count. */
public class Conversation {
    public enum ConversationType {
        /**
         * Only the first three types exist here; the SDK's enum goes on with GROUP, CHATROOM,
         * SYSTEM and more.
         */
        NONE(0, "none"), PRIVATE(1, "private"), DISCUSSION(2, "discussion");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() { return value; }
        public String getName() { return name; }
    }

    private ConversationType conversationType;
    private String targetId;
    private MessageContent latestMessage;
    private String senderUserId;
    private long sentTime;
    private int unreadMessageCount;

    public ConversationType getConversationType() { return conversationType; }
    public void setConversationType(ConversationType type) { conversationType = type; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public MessageContent getLatestMessage() { return latestMessage; }
    public void setLatestMessage(MessageContent content) { latestMessage = content; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int count) { unreadMessageCount = count; }
}
