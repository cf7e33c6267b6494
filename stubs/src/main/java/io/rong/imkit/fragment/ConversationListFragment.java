// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.LocalIMService;
import io.rong.imlib.model.Conversation;

/**
 * The conversation list, newest first, redrawn on every store or user-info change while resumed.
 * A row or portrait tap opens the conversation (RongIM.startConversation).
 */
public class ConversationListFragment extends Fragment
        implements AdapterView.OnItemClickListener, ConversationListAdapter.OnPortraitItemClick {
    private ListView mList;
    private ConversationListAdapter mAdapter;
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        mList = new ListView(context);
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(mList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mList.setEmptyView(empty);
        mAdapter = onResolveAdapter(context);
        mAdapter.setOnPortraitItemClick(this);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        return root;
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
        if (mAdapter == null || getView() == null) return;
        mAdapter.clear();
        // Lists every stored conversation; the SDK's fragment shows only the conversation types
        // named in the URI it is given.
        for (Conversation conversation : LocalIMService.getInstance().getConversationList()) {
            mAdapter.add(UIConversation.obtain(conversation));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - mList.getHeaderViewsCount();
        if (index >= 0 && index < mAdapter.getCount()) open(mAdapter.getItem(index));
    }

    @Override
    public void onPortraitItemClick(View v, UIConversation data) {
        open(data);
    }

    private void open(UIConversation data) {
        String targetId = data.getConversationTargetId();
        String title = RongIM.getInstance().getConversationTemplate(data.getConversationType()).getTitle(targetId);
        RongIM.getInstance().startConversation(getActivity(), data.getConversationType(), targetId, title);
    }
}
