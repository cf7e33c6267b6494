/*
 * Hosts the chat screen: the toolbar shows the title extra, and the body is a single
 * SDConversationFragment placed in the conversation container.
 */
package com.welranex.health.Activity;

import android.os.Bundle;

import com.welranex.health.Fragment.SDConversationFragment;
import com.welranex.health.R;

/**
 * The chat screen that RongIM.startConversation opens: extras "targetId", "conversationType" and
 * "title".
 */
public class ConversationActivity extends SDBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only the first creation adds the fragment. After a recreation the fragment manager
        // restores the existing one, so adding it again would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.conversation_container, new SDConversationFragment())
                    .commit();
        }
    }
}
