/*
 * Conversation list from the RongIM kit that, for client type 0, runs a limit check through the
 * presenter before a portrait click opens a chat. A click stores its arguments in fields.
 * userImLimit then answers through checkImLimit, which either blocks the chat with a toast or
 * replays the stored click on the parent class. For client type 0, row clicks open the chat
 * directly once their target id is read. Other client types pass every click straight to the
 * parent.
 */
package com.welranex.health.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.blankj.utilcode.util.ToastUtils;
import com.welranex.health.Adapter.SDConversationListAdapter;
import com.welranex.health.Model.EcgsDetail;
import com.welranex.health.Model.UserAction;
import com.welranex.health.Model.UserActionDo;
import com.welranex.health.Model.UserPicConsultDetail;
import com.welranex.health.Presenter.MineEcgDetailPresenter;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.MineEcgDetailView;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SDConversationListFragment extends ConversationListFragment {
    /**
     * Its view is attached in onCreate and released in onDestroy, matching the fragment lifecycle.
     */
    private MineEcgDetailPresenter mMineEcgDetailPresenter = new MineEcgDetailPresenter(getActivity());
    private SDConversationListAdapter mAdapter;

    /**
     * An adapter set before onResolveAdapter runs is the one the list uses; onItemClick reads rows
     * from mAdapter either way.
     */
    public void setAdapter(SDConversationListAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMineEcgDetailPresenter.onDestory();
    }

    /**
     * Creates the default adapter once and keeps it, so onItemClick reads rows from the same
     * adapter the list shows.
     */
    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        if (null == mAdapter) {
            mAdapter = new SDConversationListAdapter(context);
        }
        return mAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMineEcgDetailPresenter.onCreate();
        mMineEcgDetailPresenter.attachView(new MineEcgDetailView() {


            @Override
            public void showDetail(EcgsDetail reportDetail) {

            }

            @Override
            public void checkImLimit(Boolean limitTag) {
                if (limitTag) {
                    ToastUtils.showShort("咨询已结束，无法继续");
                    RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, mTargetId, null);
                } else {
                    if (null != mView) {
                        SDConversationListFragment.super.onItemClick(mParent, mView, mPosition, mId);
                    } else {
                        SDConversationListFragment.super.onPortraitItemClick(mPortraitView, mPortraitConversation);
                    }
                }
            }

            @Override
            public void showDetail(UserPicConsultDetail reportDetail) {

            }

            @Override
            public void showAction(List<UserAction> actions) {

            }

            @Override
            public void showActionDo(UserActionDo userActionDo) {

            }

            @Override
            public void departmentDetail(Map<String, String> map) {

            }

            @Override
            public void doctorTelUser(Map<String, String> map, Throwable e) {

            }
        });

    }

    /**
     * The last click's arguments, kept so checkImLimit can replay it once the limit check answers.
     */
    String mTargetId;
    AdapterView<?> mParent;
    View mView;
    int mPosition;
    long mId;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Config.getInstance().clientType() == 0) {
            mParent = parent;
            mView = view;
            mPosition = position;
            mId = id;
            // Clearing mPortraitView marks this as a row click for the replay path.
            mPortraitView = null;
            // The parent's list view is read by reflection, by field name, from the direct
            // superclass.
            Class<?> cls = this.getClass().getSuperclass();
            try {
                // the parent's list view is private, read it to account for header rows
                Field field = cls.getDeclaredField("mList");
                field.setAccessible(true);
                ListView list = (ListView) field.get(this);
                // Example: position 3 with one header row gives adapter index 2. Header rows and
                // out-of-range positions open nothing.
                int idx = position - list.getHeaderViewsCount();
                if (idx >= 0 && idx < mAdapter.getCount()) {
                    mTargetId = mAdapter.getItem(idx).getConversationTargetId();
                    List<String> split = Arrays.asList(mTargetId.split("_"));
                    // mView is the view just passed in, so a non-null view makes the parent's row
                    // click run at once.
                    if (null != mView) {
                        super.onItemClick(mParent, mView, mPosition, mId);
                    } else {
                        super.onPortraitItemClick(mPortraitView, mPortraitConversation);

                    }

                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // If the field is missing or unreadable, the click is dropped after the stack
                // trace is printed.
                e.printStackTrace();
            }

        } else {
            super.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Portrait click state; a null mPortraitView marks the last click as a row click.
     */
    UIConversation mPortraitConversation;
    View mPortraitView;

    @Override
    public void onPortraitItemClick(View v, UIConversation conversation) {
        // The target id is split on "_" and its second part is parsed for userImLimit, so "u_57"
        // gives 57. An id without a numeric second part throws. The chat opens only later, from
        // checkImLimit.
        if (Config.getInstance().clientType() == 0) {
            mPortraitView = v;
            mPortraitConversation = conversation;
            // Clearing mView tells checkImLimit to replay a portrait click.
            mView = null;
            mTargetId = mPortraitConversation.getConversationTargetId();
            List<String> split = Arrays.asList(mTargetId.split("_"));
            mMineEcgDetailPresenter.userImLimit(Integer.parseInt(split.get(1)));
        } else {
            super.onPortraitItemClick(v, conversation);
        }
    }
}
