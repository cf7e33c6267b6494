/*
 * Sets up the RongIM chat kit at startup and keeps its connection in step with the app's login
 * state. initConfig registers the custom message type, renderers and listeners. It connects with
 * the stored user's IM token and subscribes this singleton to EventBus, so later
 * LoginMessageEvents reconnect or disconnect. A user info provider resolves chat ids of the form
 * kind_number. It answers at once with a default entry, then fills the kit's cache from the local
 * UserCache table or, on a miss, from DataManager. The JSON saved as extra there is what
 * SDPrivateConversationProvider reads to label conversation rows.
 */
package com.welranex.health.IM;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.welranex.health.Dbflow.UserCache;
import com.welranex.health.Dbflow.UserCache_Table;
import com.welranex.health.Event.IMMessageEvent;
import com.welranex.health.Event.LoginMessageEvent;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.DoctorInfo;
import com.welranex.health.Model.User;
import com.welranex.health.Utils.Config;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RongIMConfig {

    /**
     * Created eagerly with a private constructor, so every caller shares this one instance and its
     * DataManager.
     */
    private static RongIMConfig instance = new RongIMConfig();
    /**
     * Assigned in initConfig before the user info provider is installed, and used only by the
     * cache-miss paths of the two lookups.
     */
    private DataManager mDataManager;

    private RongIMConfig() {
    }

    public static RongIMConfig getInstance() {
        return instance;
    }

    /**
     * Meant to run once per process, because EventBus.register throws if this object is already
     * subscribed.
     */
    public void initConfig(Context context) {
        EventBus.getDefault().register(this);

        RongIM.init(context, "YOUR_RONG_APP_KEY", false);
        RongIM.registerMessageType(SDRCMessageContent.class);
        RongIM.registerMessageTemplate(new SDMessageProvider());
        RongIM.getInstance().registerConversationTemplate(new SDPrivateConversationProvider());
        // The read receipt list holds only ConversationType.NONE, so no real conversation type
        // such as private or group is included.
        Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.NONE};
        RongIM.getInstance().setReadReceiptConversationTypeList(conversationTypes);
        // With no stored user the kit stays unconnected until onMessageEvent handles a login
        // event.
        if (Config.getInstance().user() != null) {
            // The module swap happens for a known user so chat input panels show the plugin list
            // from SDDefaultExtensionModule.
            registerExtensionPlugin();
            String token = Config.getInstance().user().getIm_secret();
            LogUtils.d(Config.getInstance().user().getIm_id());
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    LogUtils.d("TAG", "--onSuccess" + userId);
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {

                }
            });

        }
        // Created before the provider is set so the provider's cache-miss path always finds a
        // DataManager.
        mDataManager = new DataManager(context);
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                // The prefix picks the lookup: "0_25" calls getPatrionInfo("25", "0_25") and "1_7"
                // calls getDoctorInfo(7, "1_7"), while any other prefix gets only the default
                // entry. An id without an underscore part throws at strings[1], and a non-numeric
                // number part throws NumberFormatException when it is parsed.
                String[] strings = TextUtils.split(userId, "_");
                if (strings[0].equals("0")) {

                    getPatrionInfo(strings[1], userId);
                } else if (strings[0].equals("1")) {
                    getDoctorInfo(Integer.parseInt(strings[1]), userId);
                }
                Uri uri = Uri.parse("android.resource://" + AppUtils.getAppPackageName() + "/avatar_default");
                LogUtils.d(uri);

                // The id serves as the display name until a lookup calls refreshUserInfoCache with
                // the real name and avatar, which may happen after this return.
                return new UserInfo(userId, userId, Uri.parse("android.resource://" + AppUtils.getAppPackageName() + "/R.id.avatar_default"));
            }
        }, true);
        RongIM.getInstance().setSendMessageListener(new SDSendMessageListener());
        RongIM.getInstance().setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                LogUtils.d(message);
                // Each incoming message replaces the sticky IMMessageEvent, so subscribers that
                // register later still learn that something arrived; the event carries no message
                // data.
                EventBus.getDefault().postSticky(new IMMessageEvent());
                return false;
            }
        });
        // The interceptor only logs and returns false, so no message is held back here.
        RongIM.getInstance().setMessageInterceptor(new RongIM.MessageInterceptor() {
            @Override
            public boolean intercept(Message message) {
                LogUtils.d(message);
                return false;
            }
        });
    }

    /**
     * Replaces the first DefaultExtensionModule in the kit's list with a new
     * SDDefaultExtensionModule. Because that class extends DefaultExtensionModule, a later call on
     * login finds the custom module itself and swaps it, so repeated calls keep one module instead
     * of stacking them. A null list or a list with no such module leaves everything as it was.
     */
    private void registerExtensionPlugin() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {

            IExtensionModule defaultModule = null;
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {

                //先移除之前RongExtension中添加的RongIM默认的DefaultExtensionModule
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);

                //注册我们自定义的扩展模块
                RongExtensionManager.getInstance().registerExtensionModule(new SDDefaultExtensionModule());
            }
        }
    }

    /**
     * Runs on the main thread. On login it drops any existing connection before connecting with
     * the newly stored user's token, so the kit is not left on the previous account. On logout it
     * only disconnects, and the extension module and cached user info stay as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginMessageEvent event) {
        switch (event.getEventType()) {
            case LoginMessageEvent.EventTypeLogin:
                if (Config.getInstance().user() != null) {
                    RongIM.getInstance().disconnect();
                    registerExtensionPlugin();
                    String token = Config.getInstance().user().getIm_secret();
                    LogUtils.d(Config.getInstance().user().getIm_id());
                    RongIM.connect(token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onSuccess(String userId) {
                            LogUtils.d("TAG", "--onSuccess" + userId);
                        }

                        @Override
                        public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                        }

                        @Override
                        public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {

                        }
                    });

                }

                break;
            case LoginMessageEvent.EventTypeLogout:
                RongIM.getInstance().disconnect();
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the cache row by the full im id. A hit pushes the stored name, avatar and extra to
     * the kit at once. A miss parses the number part, fetches the User and saves a row so the next
     * lookup hits, then pushes the same data with the User as JSON in extra. A failed fetch is
     * dropped, so no row is written and the next getUserInfo call tries again.
     */
    private void getPatrionInfo(String id, String im_id) {

        UserCache userCache = SQLite.select()
                .from(UserCache.class)
                .where(UserCache_Table.imID.is(im_id))
                .querySingle();
        LogUtils.d(userCache);
        if (userCache != null) {
            UserInfo userInfo = new UserInfo(im_id, userCache.name, Uri.parse(userCache.avatar));
            userInfo.setExtra(userCache.extra);
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        } else {
            mDataManager.userInfo(Integer.parseInt(id)).subscribe(new Observer<User>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(User user) {
                    UserCache userCache = new UserCache();
                    userCache.imID = im_id;
                    userCache.avatar = user.getAvatar();
                    userCache.name = user.getRealname();
                    userCache.extra = GsonUtils.toJson(user);
                    userCache.save();
                    UserInfo userInfo = new UserInfo(im_id, user.getRealname(), Uri.parse(user.getAvatar()));
                    userInfo.setExtra(GsonUtils.toJson(user));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Works like getPatrionInfo, but the number part arrives already parsed and the fetched object
     * is a DoctorInfo. That DoctorInfo's JSON goes into extra, where the conversation list reads
     * its positional title.
     */
    private void getDoctorInfo(int id, String im_id) {
        UserCache userCache = SQLite.select()
                .from(UserCache.class)
                .where(UserCache_Table.imID.is(im_id))
                .querySingle();
        LogUtils.d(userCache);
        if (userCache != null) {
            UserInfo userInfo = new UserInfo(im_id, userCache.name, Uri.parse(userCache.avatar));
            userInfo.setExtra(userCache.extra);
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        } else {
            mDataManager.doctorInfo(id).subscribe(new Observer<DoctorInfo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(DoctorInfo doctorInfo) {
                    UserCache userCache = new UserCache();
                    userCache.imID = im_id;
                    userCache.avatar = doctorInfo.getAvatar();
                    userCache.name = doctorInfo.getRealname();
                    userCache.extra = GsonUtils.toJson(doctorInfo);
                    userCache.save();

                    UserInfo userInfo = new UserInfo(im_id, doctorInfo.getRealname(), Uri.parse(doctorInfo.getAvatar()));
                    userInfo.setExtra(GsonUtils.toJson(doctorInfo));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
