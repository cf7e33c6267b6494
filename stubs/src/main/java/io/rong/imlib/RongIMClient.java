// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** The IM client; its service is LocalIMService, in this process. Callbacks run on the caller's thread. */
public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR }

    /**
     * Both error enums keep only a few values; the SDK's have many more, each with a numeric code.
     */
    public enum ConnectionErrorCode { RC_CONN_TOKEN_INCORRECT, UNKNOWN }

    public enum ErrorCode { UNKNOWN, PARAMETER_ERROR, IPC_DISCONNECT }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        /** left: messages still to come in this batch; offline: held while disconnected. */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        LocalIMService.getInstance().connect(token, callback);
        return INSTANCE;
    }

    public void disconnect() {
        LocalIMService.getInstance().disconnect();
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        if (type == null || targetId == null) {
            if (callback != null) callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        int count = LocalIMService.getInstance().getUnreadCount(type, targetId);
        if (callback != null) callback.onSuccess(count);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (type == null || targetId == null) {
            if (callback != null) callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        LocalIMService.getInstance().clearUnread(type, targetId);
        if (callback != null) callback.onSuccess(true);
    }
}
