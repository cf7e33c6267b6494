/*
 * Drives one patient session end to end through real screens. The patient signs in by SMS code,
 * after which the IM service must be connected with the stored im_secret as its token and im_id as
 * its user. A received private message badges the Message tab until the tab is tapped, and a push
 * broadcast posts a notification whose tap starts ConversationActivity for the sender. Confirming
 * logout disconnects, and a doctor signing in afterwards on the same device sees no conversations.
 * Every step reads the shared Config and LocalIMService singletons, so the steps must run in this
 * order.
 */
package com.welranex.health.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.welranex.health.Activity.ConversationActivity;
import com.welranex.health.Activity.LoginActivity;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.PatientSettingActivity;
import com.welranex.health.AppTestCase;
import com.welranex.health.Event.LoginMessageEvent;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import io.rong.imkit.RongIM;
import io.rong.imlib.LocalIMService;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import q.rorbin.badgeview.QBadgeView;

/** M1: the IM connects after login with the backend's token, a message badges the Message tab, a push opens the chat, logout disconnects. */
public class IMConnectTest extends AppTestCase {

    @Test
    public void loginConnectsAMessageBadgesTheMessageTabAPushOpensTheChatAndLogoutDisconnects() throws Exception {
        // Set before LoginActivity is built, so the whole sign-in runs as client type 0, the same
        // type home() in PatientCase uses for patients.
        Config.getInstance().setClientType(0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String mobile = newMobile();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        login.findViewById(R.id.check_image).performClick();
        login.findViewById(R.id.get_code).performClick();
        // Polls the backend log until an SMS line for this mobile exists, so smsCode(mobile) has a
        // code to return on the next line.
        await(() -> backend().log().stream().anyMatch(l -> l.startsWith("SMS code for " + mobile)));
        ((EditText) login.findViewById(R.id.code)).setText(smsCode(mobile));
        login.findViewById(R.id.login).performClick();
        // The login screen finishing is the signal that sign-in completed; the IM checks below
        // read Config only after that.
        await(login::isFinishing);
        String token = Config.getInstance().user().getIm_secret();
        assertTrue(LocalIMService.getInstance().isConnected());
        assertEquals(token, LocalIMService.getInstance().getToken());
        assertEquals(Config.getInstance().user().getIm_id(), LocalIMService.getInstance().getCurrentUserId());

        // Built from the intent LoginActivity started, so MainActivity receives the same extras a
        // real launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ViewGroup messageItem = main.findViewById(R.id.navigation_message);
        // A private text from "1_1" must make a QBadgeView under the Message item visible, and
        // tapping the item must hide it again.
        LocalIMService.getInstance().receive(Message.obtain("1_1", Conversation.ConversationType.PRIVATE, TextMessage.obtain("您好")));
        assertTrue(badged(messageItem));
        messageItem.performClick();
        assertFalse(badged(messageItem));

        // a push broadcast reaches the manifest's receiver: a notification whose tap opens the chat
        Application app = RuntimeEnvironment.getApplication();
        // Drops the intents queued so far, such as the MainActivity launch, so the next started
        // intent can only come from the notification.
        shadowOf(app).clearNextStartedActivities();
        // setPackage makes the broadcast explicit to this app, which is what lets a receiver
        // declared in its manifest receive it.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(app.getPackageName())
                .putExtra("targetId", "1_1").putExtra("pushTitle", "王建国").putExtra("pushContent", "您好"));
        await(() -> !notifications(app).isEmpty());
        // Sending the first notification's content intent acts as the user's tap; the next await
        // waits until a started activity is recorded.
        notifications(app).get(0).contentIntent.send();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1_1", chat.getStringExtra(RongIM.EXTRA_TARGET_ID));

        PatientSettingActivity settings = Robolectric.buildActivity(PatientSettingActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !LocalIMService.getInstance().isConnected());

        // the doctor logs in on the same phone: the patient's conversation is not in their list
        login(1, DOCTOR_MOBILE);
        // The test posts LoginMessageEvent(0) itself after the doctor's login and then expects the
        // IM service to connect again.
        EventBus.getDefault().post(new LoginMessageEvent(0));
        await(() -> LocalIMService.getInstance().isConnected());
        MainActivity doctor = Robolectric.buildActivity(MainActivity.class).setup().get();
        doctor.findViewById(R.id.navigation_message).performClick();
        settle();
        // The first child of message_container holds the conversation list view, and that view's
        // first child is the ListView. A count of 0 shows that the patient's "1_1" conversation
        // did not carry over.
        ViewGroup conversations = (ViewGroup) ((ViewGroup) doctor.findViewById(R.id.message_container)).getChildAt(0);
        assertEquals(0, ((ListView) conversations.getChildAt(0)).getCount());
    }

    /**
     * Every notification the app has posted, as recorded by Robolectric's NotificationManager
     * shadow; the list stays empty until the push receiver posts one.
     */
    private static List<Notification> notifications(Application app) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Returns true only when a direct child of the tab item is a visible QBadgeView; deeper
     * descendants are not searched.
     */
    private static boolean badged(ViewGroup item) {
        for (int i = 0; i < item.getChildCount(); i++) {
            View child = item.getChildAt(i);
            if (child instanceof QBadgeView && child.getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }
}
