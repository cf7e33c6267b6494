// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.LocalIMService;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

/** The IM kit: set-up, templates, listeners, sending, and the conversation screen the app provides. */
public class RongIM {
    /** startConversation opens this app Activity, which hosts the conversation fragment. */
    public static final String CONVERSATION_ACTIVITY = "com.welranex.health.Activity.ConversationActivity";
    /** Extras of that intent: the ConversationType's name() (e.g. "PRIVATE"), the peer id and the title. */
    public static final String EXTRA_CONVERSATION_TYPE = "conversationType";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TITLE = "title";

    private static final RongIM INSTANCE = new RongIM();

    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> messageProviders = new HashMap<>();
    private final Map<Conversation.ConversationType, IContainerItemProvider.ConversationProvider<?>> conversationProviders = new HashMap<>();
    private volatile OnSendMessageListener sendMessageListener;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface MessageInterceptor {
        /** true: the message is dropped before it is stored or passed on. */
        boolean intercept(Message message);
    }

    public interface OnSendMessageListener {
        /** May change the message; null cancels the send. */
        Message onSend(Message message);

        /** errorCode is null when sent. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode { NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST, UNKNOWN }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** The app key is accepted as given: the local service needs none. */
    public static void init(Context context, String appKey, boolean enablePush) {
        // The enablePush flag is ignored as well.
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        INSTANCE.registerConversationTemplate(new PrivateConversationProvider());
        RongExtensionManager manager = RongExtensionManager.getInstance();
        for (IExtensionModule module : manager.getExtensionModules()) {
            if (module instanceof DefaultExtensionModule) return;
        }
        manager.registerExtensionModule(new DefaultExtensionModule());
    }

    /**
     * Only checks for the annotation and keeps no registry; the SDK registers the type with its
     * client.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (type.getAnnotation(MessageTag.class) == null) {
            throw new IllegalArgumentException(type + " has no @MessageTag");
        }
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) throw new IllegalArgumentException(provider.getClass() + " has no @ProviderTag");
        synchronized (INSTANCE) {
            INSTANCE.messageProviders.put(tag.messageContent(), provider);
        }
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider<?> provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag == null) throw new IllegalArgumentException(provider.getClass() + " has no @ConversationProviderTag");
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equalsIgnoreCase(tag.conversationType())) {
                synchronized (this) {
                    conversationProviders.put(type, provider);
                }
            }
        }
    }

    public synchronized IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<? extends MessageContent> type) {
        return messageProviders.get(type);
    }

    /** The template of that type, else the private one. */
    public synchronized IContainerItemProvider.ConversationProvider<?> getConversationTemplate(Conversation.ConversationType type) {
        IContainerItemProvider.ConversationProvider<?> provider = conversationProviders.get(type);
        return provider != null ? provider : conversationProviders.get(Conversation.ConversationType.PRIVATE);
    }

    /** Read receipts are not kept here; the app turns them off anyway (it lists only NONE). */
    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
    }

    public void disconnect() {
        LocalIMService.getInstance().disconnect();
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        LocalIMService.getInstance().setReceiveListener(listener);
    }

    public void setMessageInterceptor(MessageInterceptor interceptor) {
        LocalIMService.getInstance().setMessageInterceptor(interceptor);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, callback);
    }

    /** Sends through the send listener into the local store; fails (UNKNOWN to the listener) when not connected. */
    public void sendMessage(Message message, String pushContent, String pushData, RongIMClient.ResultCallback<Message> callback) {
        // The pushContent and pushData arguments are ignored; the SDK uses them for the push
        // notification sent to offline recipients.
        OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) return;
        }
        RongIMClient.ErrorCode error = LocalIMService.getInstance().send(message);
        if (listener != null) {
            listener.onSent(message, error == null ? null : SentMessageErrorCode.UNKNOWN);
        }
        if (callback != null) {
            if (error == null) callback.onSuccess(message);
            else callback.onError(error);
        }
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null || type == null || targetId == null || targetId.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, CONVERSATION_ACTIVITY);
        intent.putExtra(EXTRA_CONVERSATION_TYPE, type.name());
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        intent.putExtra(EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
