// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.LocalIMService;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation: its messages, the extension modules' plugin buttons, a text box and a send
 * button. The conversation comes from the arguments, else the activity's intent: "targetId" and
 * "conversationType" (a ConversationType name, "PRIVATE" or "private"; PRIVATE if absent).
 * While resumed it marks the conversation read and redraws on every change.
 */
public class ConversationFragment extends Fragment {
    private String mTargetId;
    private Conversation.ConversationType mConversationType;
    private ListView mList;
    private MessageListAdapter mAdapter;
    private EditText mInput;
    private final List<IPluginModule> mPlugins = new ArrayList<>();
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    public String getTargetId() {
        return mTargetId;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readConversation();
        final Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mList = new ListView(context);
        mList.setDivider(null);
        mList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mAdapter = onResolveAdapter(context);
        mList.setAdapter(mAdapter);
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mPlugins.clear();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> plugins = module.getPluginModules(mConversationType);
            if (plugins == null) continue;
            for (final IPluginModule plugin : plugins) {
                mPlugins.add(plugin);
                ImageButton button = new ImageButton(context);
                button.setImageDrawable(plugin.obtainDrawable(context));
                button.setContentDescription(plugin.obtainTitle(context));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(ConversationFragment.this);
                    }
                });
                bar.addView(button, new LinearLayout.LayoutParams((int) (44 * density), (int) (44 * density)));
            }
        }
        // Gives only a plain text box and send button, unlike the SDK's input bar, which also
        // offers emoji and voice input.
        mInput = new EditText(context);
        bar.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        bar.addView(send);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void readConversation() {
        Bundle args = getArguments();
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        String type = null;
        if (args != null) {
            mTargetId = args.getString(RongIM.EXTRA_TARGET_ID);
            type = args.getString(RongIM.EXTRA_CONVERSATION_TYPE);
        }
        if (mTargetId == null && intent != null) mTargetId = intent.getStringExtra(RongIM.EXTRA_TARGET_ID);
        if (type == null && intent != null) type = intent.getStringExtra(RongIM.EXTRA_CONVERSATION_TYPE);
        mConversationType = Conversation.ConversationType.PRIVATE;
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.name().equalsIgnoreCase(type)) mConversationType = t;
        }
    }

    private void sendText() {
        String text = mInput.getText().toString();
        if (mTargetId == null || text.trim().isEmpty()) return;
        mInput.setText("");
        RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, TextMessage.obtain(text)), null, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalIMService.getInstance().addObserver(mRefresh);
        refresh();
    }

    @Override
    public void onPause() {
        LocalIMService.getInstance().removeObserver(mRefresh);
        super.onPause();
    }

    private void refresh() {
        if (mAdapter == null || mTargetId == null || getView() == null) return;
        RongIM.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
        mAdapter.clear();
        for (Message message : LocalIMService.getInstance().getMessages(mConversationType, mTargetId)) {
            mAdapter.add(UIMessage.obtain(message));
        }
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() > 0) mList.setSelection(mAdapter.getCount() - 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IPluginModule plugin : mPlugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
