package com.welranex.health.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.welranex.health.Activity.LoginActivity;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.PatientSettingActivity;
import com.welranex.health.AppTestCase;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import io.rong.imlib.LocalIMService;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import q.rorbin.badgeview.QBadgeView;

/** M1: the IM connects after login with the backend's token, a message badges the Message tab, logout disconnects. */
public class IMConnectTest extends AppTestCase {

    @Test
    public void loginConnectsAMessageBadgesTheMessageTabAndLogoutDisconnects() {
        Config.getInstance().setClientType(0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String mobile = newMobile();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        login.findViewById(R.id.check_image).performClick();
        login.findViewById(R.id.get_code).performClick();
        await(() -> backend().log().stream().anyMatch(l -> l.startsWith("SMS code for " + mobile)));
        ((EditText) login.findViewById(R.id.code)).setText(smsCode(mobile));
        login.findViewById(R.id.login).performClick();
        await(login::isFinishing);
        String token = Config.getInstance().user().getIm_secret();
        assertTrue(LocalIMService.getInstance().isConnected());
        assertEquals(token, LocalIMService.getInstance().getToken());
        assertEquals(Config.getInstance().user().getIm_id(), LocalIMService.getInstance().getCurrentUserId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ViewGroup messageItem = main.findViewById(R.id.navigation_message);
        LocalIMService.getInstance().receive(Message.obtain("1_1", Conversation.ConversationType.PRIVATE, TextMessage.obtain("您好")));
        assertTrue(badged(messageItem));
        messageItem.performClick();
        assertFalse(badged(messageItem));

        PatientSettingActivity settings = Robolectric.buildActivity(PatientSettingActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !LocalIMService.getInstance().isConnected());
    }

    private static boolean badged(ViewGroup item) {
        for (int i = 0; i < item.getChildCount(); i++) {
            View child = item.getChildAt(i);
            if (child instanceof QBadgeView && child.getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }
}
