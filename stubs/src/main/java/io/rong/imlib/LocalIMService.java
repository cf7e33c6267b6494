// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM service, in memory and in this process: the connection, the message store and the
 * conversation list. There is no other peer here, so an incoming message is handed in through
 * {@link #receive(Message)}: it runs the app's interceptor, is stored (unread +1 when its
 * MessageTag counts), then reaches the receive listener. Received while disconnected, it is held
 * for the user last connected and delivered as offline at their next connect. Each user has a store
 * of their own (conversations, messages, held messages): the phone shows the last connected user's.
 */
public final class LocalIMService {
    private static final LocalIMService INSTANCE = new LocalIMService();

    private static final class Store {
        final Map<String, Conversation> conversations = new LinkedHashMap<>(); // last active last
        final Map<String, List<Message>> messages = new HashMap<>();
        final List<Message> pending = new ArrayList<>();
    }

    private final Map<String, Store> stores = new HashMap<>();
    private String owner; // the user last connected, whose store is in use
    private final List<Runnable> observers = new CopyOnWriteArrayList<>();
    private String token;
    private String userId;
    private boolean connected;
    private int nextMessageId = 1;
    private volatile RongIMClient.OnReceiveMessageWrapperListener receiveListener;
    private volatile RongIM.MessageInterceptor interceptor;

    public static LocalIMService getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isConnected() { return connected; }
    public synchronized String getToken() { return token; }
    public synchronized String getCurrentUserId() { return userId; }

    public void setReceiveListener(RongIMClient.OnReceiveMessageWrapperListener listener) { receiveListener = listener; }
    public void setMessageInterceptor(RongIM.MessageInterceptor messageInterceptor) { interceptor = messageInterceptor; }

    void connect(String newToken, RongIMClient.ConnectCallback callback) {
        if (newToken == null || newToken.isEmpty()) {
            if (callback != null) callback.onError(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            return;
        }
        List<Message> offline;
        String user;
        synchronized (this) {
            token = newToken;
            user = newToken.split(":")[0]; // the backend's token is "<user id>:<secret>"
            userId = user;
            owner = user;
            connected = true;
            offline = new ArrayList<>(store().pending);
            store().pending.clear();
        }
        if (callback != null) {
            callback.onDatabaseOpened(RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            callback.onSuccess(user);
        }
        for (int i = 0; i < offline.size(); i++) {
            deliver(offline.get(i), offline.size() - 1 - i, true);
        }
        notifyChanged();
    }

    public void disconnect() {
        synchronized (this) {
            connected = false;
            token = null;
            userId = null;
        }
        notifyChanged();
    }

    /** Stores an outgoing message as this user's; returns null when sent, else why it failed (then stored as FAILED). */
    public RongIMClient.ErrorCode send(Message message) {
        RongIMClient.ErrorCode error;
        synchronized (this) {
            if (message.getTargetId() == null || message.getConversationType() == null || message.getContent() == null) {
                return RongIMClient.ErrorCode.PARAMETER_ERROR;
            }
            error = connected ? null : RongIMClient.ErrorCode.IPC_DISCONNECT;
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSenderUserId(userId);
            message.setSentTime(System.currentTimeMillis());
            message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
            store(message, false);
        }
        notifyChanged();
        return error;
    }

    /** A message from the peer targetId (the sender unless set) arrives in this user's conversation with it. */
    public Message receive(Message message) {
        synchronized (this) {
            if (message.getSenderUserId() == null) message.setSenderUserId(message.getTargetId());
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
            message.setSentStatus(Message.SentStatus.RECEIVED);
            if (message.getSentTime() == 0) message.setSentTime(System.currentTimeMillis());
            if (!connected) {
                store().pending.add(message);
                return message;
            }
        }
        deliver(message, 0, false);
        return message;
    }

    private void deliver(Message message, int left, boolean offline) {
        RongIM.MessageInterceptor messageInterceptor = interceptor;
        if (messageInterceptor != null && messageInterceptor.intercept(message)) {
            return;
        }
        synchronized (this) {
            store(message, true);
        }
        RongIMClient.OnReceiveMessageWrapperListener listener = receiveListener;
        if (listener != null) {
            listener.onReceived(message, left, false, offline);
        }
        notifyChanged();
    }

    private void store(Message message, boolean incoming) {
        message.setMessageId(nextMessageId++);
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        int flag = tag == null ? MessageTag.NONE : tag.flag();
        if ((flag & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        String key = key(message.getConversationType(), message.getTargetId());
        Store store = store();
        store.messages.computeIfAbsent(key, k -> new ArrayList<>()).add(message);
        Conversation conversation = store.conversations.remove(key);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setConversationType(message.getConversationType());
            conversation.setTargetId(message.getTargetId());
        }
        store.conversations.put(key, conversation);
        conversation.setLatestMessage(message.getContent());
        conversation.setSenderUserId(message.getSenderUserId());
        conversation.setSentTime(message.getSentTime());
        if (incoming && (flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
    }

    /** The messages of one conversation, oldest first. */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = store().messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** Copies of the conversations, the one with the latest message first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : store().conversations.values()) {
            Conversation copy = new Conversation();
            copy.setConversationType(c.getConversationType());
            copy.setTargetId(c.getTargetId());
            copy.setLatestMessage(c.getLatestMessage());
            copy.setSenderUserId(c.getSenderUserId());
            copy.setSentTime(c.getSentTime());
            copy.setUnreadMessageCount(c.getUnreadMessageCount());
            list.add(0, copy);
        }
        return list;
    }

    public synchronized int getUnreadCount(Conversation.ConversationType type, String targetId) {
        Conversation conversation = store().conversations.get(key(type, targetId));
        return conversation == null ? 0 : conversation.getUnreadMessageCount();
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (Conversation c : store().conversations.values()) total += c.getUnreadMessageCount();
        return total;
    }

    public void clearUnread(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Conversation conversation = store().conversations.get(key(type, targetId));
            if (conversation == null || conversation.getUnreadMessageCount() == 0) return;
            conversation.setUnreadMessageCount(0);
        }
        notifyChanged();
    }

    /** Empties every store and the user info cache and drops the connection (for tests); listeners stay. */
    public synchronized void reset() {
        RongUserInfoManager.getInstance().clear();
        stores.clear();
        owner = null;
        connected = false;
        token = null;
        userId = null;
    }

    /** Observers run on the main thread, posted, after any change to the store, connection or user info. */
    public void addObserver(Runnable observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    public void notifyChanged() {
        if (observers.isEmpty()) return;
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable observer : observers) handler.post(observer);
    }

    private Store store() {
        return stores.computeIfAbsent(owner, user -> new Store());
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }
}
