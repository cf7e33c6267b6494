/*
 * The message tab places an SDConversationListFragment into its container and sets no title.
 */
package com.welranex.health.Fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.welranex.health.R;

/**
 * The Message tab: the conversation list.
 */
public class MessageFragment extends BaseFragment {

    @Override
    protected int getLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Only a fresh creation adds the child. After recreation the child fragment manager
        // restores it, so adding again would duplicate the list.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.message_container, new SDConversationListFragment())
                    .commit();
        }
    }
}
