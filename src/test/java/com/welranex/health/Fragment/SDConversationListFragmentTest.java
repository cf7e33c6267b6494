/*
 * Puts a patient on the Message tab with a private text from target 1_1, then checks the
 * conversation list, the chat it opens, and the portrait's limit check. The main field is set by
 * messageTabWithDoctor and is read by chat() and by the second test's DataManager. Views are
 * searched with two recursive helpers: texts flattens a tree's text, and find returns the first
 * view of a type. Started activities are drained with chat(), which skips any that are not the
 * chat screen.
 */
package com.welranex.health.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welranex.health.Activity.ConversationActivity;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.AppTestCase;
import com.welranex.health.Event.LoginMessageEvent;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.R;

import io.rong.imlib.LocalIMService;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** M2/M3: the Message tab's conversation list, the chat it opens, and the patient's limit check. */
public class SDConversationListFragmentTest extends AppTestCase {
    private MainActivity main;

    /** A patient (logged in, IM connected as LoginActivity does) on the Message tab, with a message from doctor 1. */
    private ViewGroup messageTabWithDoctor(String mobile) {
        login(0, mobile);
        EventBus.getDefault().post(new LoginMessageEvent(0));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_message).performClick();
        ViewGroup tab = main.findViewById(R.id.message_container);
        LocalIMService.getInstance().receive(Message.obtain("1_1", Conversation.ConversationType.PRIVATE, TextMessage.obtain("请上传心电图")));
        // the row's label is the doctor's title that the app's provider reads from doctor/info
        await(() -> texts(tab).contains("主任医师\n") && texts(tab).contains("请上传心电图"));
        return tab;
    }

    @Test
    public void aRowOpensTheChatAndASentMessageShowsThereAndInTheList() {
        ViewGroup tab = messageTabWithDoctor(newMobile());
        ListView list = find(tab, ListView.class);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The chat screen is built from the intent that the row click started.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, chat()).setup().get();
        View screen = chat.getWindow().getDecorView();
        // The trailing newline added by texts makes this match a TextView whose text ends in the
        // name.
        assertTrue(texts(screen).contains("王建国\n"));
        EditText input = find(screen, EditText.class);
        input.setText("好的，马上上传");
        ViewGroup bar = (ViewGroup) input.getParent();
        bar.getChildAt(bar.indexOfChild(input) + 1).performClick(); // the send button
        // Both the received and the sent message must be on the chat screen, and the sent one must
        // then reach the list as well.
        await(() -> texts(screen).contains("请上传心电图\n") && texts(screen).contains("好的，马上上传\n"));
        await(() -> texts(tab).contains("好的，马上上传\n"));
    }

    @Test
    public void thePortraitAsksTheLimitAnEndedConsultationToastsAnOpenOneOpensTheChat() {
        String mobile = newMobile();
        View portrait = messageTabWithDoctor(mobile).findViewById(R.id.rc_left);
        portrait.performClick();
        // ToastUtils puts the text in the toast's own view
        await(() -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).equals("咨询已结束，无法继续\n"));
        // chat() finds no chat intent, so the ended consultation's click started none.
        assertNull(chat());

        DataManager manager = new DataManager(main);
        // One-element arrays hold the results because lambdas can only capture effectively final
        // locals.
        int[] pic = new int[1];
        manager.userPicConsultCreate(1, 1, "胸闷", "", "", "[]").subscribe(p -> pic[0] = p.getId());
        await(() -> pic[0] > 0);
        // The doctor takes the new picture consultation, which gives the portrait an open
        // consultation; the patient logs back in before the second click.
        login(1, DOCTOR_MOBILE);
        boolean[] taken = new boolean[1];
        manager.doctorPicHave("" + pic[0]).subscribe(p -> taken[0] = true);
        await(() -> taken[0]);
        login(0, mobile);
        portrait.performClick();
        Intent[] next = new Intent[1];
        // The intent is assigned inside the condition so the one found is kept for the check
        // below.
        await(() -> (next[0] = chat()) != null);
        assertEquals("1_1", next[0].getStringExtra("targetId"));
    }

    /** The next chat screen started, past any other (the profile screen of a user with no name yet). */
    private Intent chat() {
        // getNextStartedActivity removes each intent it returns, so skipped intents are gone for
        // good and a later call sees only newer starts.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(ConversationActivity.class.getName())) return next;
        }
        return null;
    }

    private static String texts(View v) {
        // Each TextView adds its text plus a newline, and children follow depth-first. For
        // example, a group holding TextViews a and b gives "a\nb\n", so contains("b\n") matches a
        // text ending in b.
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // The view itself is tested before its children, so the first match in depth-first order
        // wins; null is returned when nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
