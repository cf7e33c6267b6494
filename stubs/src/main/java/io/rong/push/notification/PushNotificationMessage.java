// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.push.notification;

import android.content.Intent;

import io.rong.imlib.model.Conversation;

/** One push notification, read from the broadcast's extras of the same names. */
public class PushNotificationMessage {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderId;
    private final String pushTitle;
    private final String pushContent;

    /**
     * Read from flat string extras; the SDK's class is a Parcelable that travels whole in the
     * broadcast.
     */
    PushNotificationMessage(Intent intent) {
        String type = intent.getStringExtra("conversationType");
        Conversation.ConversationType found = Conversation.ConversationType.PRIVATE;
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.name().equalsIgnoreCase(type)) found = t;
        }
        conversationType = found;
        targetId = intent.getStringExtra("targetId");
        senderId = intent.getStringExtra("senderId");
        pushTitle = intent.getStringExtra("pushTitle");
        pushContent = intent.getStringExtra("pushContent");
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public String getSenderId() { return senderId; }
    public String getPushTitle() { return pushTitle; }
    public String getPushContent() { return pushContent; }
}
