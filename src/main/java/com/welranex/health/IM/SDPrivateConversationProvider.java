/*
 * Draws private conversation rows with a custom layout and a second line built from the peer's
 * cached profile. The second line reads the extra JSON that RongIMConfig stores with each user's
 * info. Ids starting with "0" show the patient's gender and age, and ids starting with "1" show
 * the doctor's title. The base provider still fills the other fields.
 */
package com.welranex.health.IM;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.welranex.health.Model.DoctorInfo;
import com.welranex.health.Model.User;
import com.welranex.health.R;
import com.welranex.health.Utils.BirthdayToAgeUtil;
import com.welranex.health.Utils.ContantUtils;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.model.UserInfo;

@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class SDPrivateConversationProvider extends PrivateConversationProvider {


    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_private_conversation_provider_custom, null);
        final ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.rc_conversation_title);
        holder.time = (TextView) view.findViewById(R.id.rc_conversation_time);
        holder.content = (TextView) view.findViewById(R.id.rc_conversation_content);
        holder.notificationBlockImage = (ImageView) view.findViewById(R.id.rc_conversation_msg_block);
        holder.readStatus = (ImageView) view.findViewById(R.id.rc_conversation_status);
        // Both title and userInfoTextView point at the same TextView, so text set in bindView
        // replaces the title that super.bindView wrote.
        holder.userInfoTextView = (TextView) view.findViewById(R.id.rc_conversation_title);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, UIConversation uiConversation) {
        // The base provider fills the row first; the code below then overwrites only the title
        // view, and only when profile data exists.
        super.bindView(view, position, uiConversation);
        LogUtils.d(view.getTag());
        ViewHolder holder = (ViewHolder) view.getTag();
        String id = uiConversation.getConversationTargetId();
        String[] strings = TextUtils.split(id, "_");

        // Returns null until a lookup in RongIMConfig has filled the kit's cache, so the row keeps
        // the base title meanwhile.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(id);
        if (userInfo != null) {
            String extra = userInfo.getExtra();
            if (strings[0].equals("0")) {
                // An empty or missing extra means no profile JSON was saved, so the base title
                // stays.
                if (extra != null && !extra.isEmpty()) {
                    User userFromJson = GsonUtils.fromJson(extra, GsonUtils.getType(User.class));
                    LogUtils.d(userFromJson);
                    // The gender number indexes ContantUtils.gender, and the birthday becomes an
                    // age, shown as gender, a space, the age and the 岁 suffix.
                    holder.userInfoTextView.setText(ContantUtils.gender[userFromJson.getGender()] + " " + BirthdayToAgeUtil.BirthdayToAge(userFromJson.getBirthday()) + "岁");
                }
            } else if (strings[0].equals("1")) {
                if (extra != null && !extra.isEmpty()) {
                    DoctorInfo doctorInfo = GsonUtils.fromJson(extra, GsonUtils.getType(DoctorInfo.class));
                    LogUtils.d(doctorInfo);
                    holder.userInfoTextView.setText(doctorInfo.getPositionaltitle().getName());
                }
            }
        }
    }

    @Override
    public Spannable getSummary(UIConversation uiConversation) {
        return super.getSummary(uiConversation);
    }

    @Override
    public String getTitle(String targetId) {
        return super.getTitle(targetId);
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        return super.getPortraitUri(targetId);
    }

    /**
     * Extends the base holder so the same tag object carries the base fields plus the extra
     * TextView.
     */
    class ViewHolder extends PrivateConversationProvider.ViewHolder {
        public TextView userInfoTextView;
    }

}
