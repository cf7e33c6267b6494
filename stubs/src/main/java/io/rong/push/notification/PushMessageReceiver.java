// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.rong.imkit.RongIM;
import io.rong.push.PushType;

/**
 * Receives IM pushes: ACTION_ARRIVED and ACTION_CLICKED, extras "pushType" (a PushType name,
 * RONG if absent), "conversationType", "targetId", "senderId", "pushTitle", "pushContent".
 * When the app's callback returns false: an arrived push is shown as a notification whose tap
 * comes back here as clicked, and a clicked push opens the conversation.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    private static final String CHANNEL = "rc_notification_id";

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushType pushType = PushType.RONG;
        for (PushType t : PushType.values()) {
            if (t.name().equalsIgnoreCase(intent.getStringExtra("pushType"))) pushType = t;
        }
        // Built from separate string extras; the SDK's receiver reads a parcelled
        // PushNotificationMessage from the intent.
        PushNotificationMessage message = new PushNotificationMessage(intent);
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            if (!onNotificationMessageArrived(context, pushType, message)) notify(context, intent, message);
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, pushType, message)) {
                RongIM.getInstance().startConversation(context, message.getConversationType(), message.getTargetId(), message.getPushTitle());
            }
        }
    }

    private void notify(Context context, Intent arrived, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || message.getTargetId() == null) return;
        Intent clicked = new Intent(arrived).setAction(ACTION_CLICKED).setClass(context, getClass());
        int id = message.getTargetId().hashCode();
        PendingIntent tap = PendingIntent.getBroadcast(context, id, clicked,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getPushTitle())
                .setContentText(message.getPushContent())
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
