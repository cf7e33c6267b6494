// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.LocalIMService;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The user info cache. A miss asks the app's UserInfoProvider (on the caller's thread) and keeps
 * its answer, unless the provider refreshed the cache meanwhile: then the refreshed one stays.
 */
public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();
    private volatile RongIM.UserInfoProvider provider;
    private volatile boolean cacheUserInfo = true;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider userInfoProvider, boolean isCacheUserInfo) {
        provider = userInfoProvider;
        cacheUserInfo = isCacheUserInfo;
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo cached;
        synchronized (this) {
            cached = cache.get(userId);
        }
        RongIM.UserInfoProvider userInfoProvider = provider;
        if ((cached != null && cacheUserInfo) || userInfoProvider == null) return cached;
        // On a miss the SDK's manager returns null and asks the provider off this thread; this
        // stub blocks on the provider.
        UserInfo answer = userInfoProvider.getUserInfo(userId);
        synchronized (this) {
            UserInfo now = cache.get(userId);
            if (now != null && now != cached) return now;
            if (answer != null) cache.put(userId, answer);
        }
        return answer;
    }

    public synchronized void clear() {
        cache.clear();
    }

    /** Replaces the cached entry and redraws the IM screens. */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) return;
        synchronized (this) {
            cache.put(userInfo.getUserId(), userInfo);
        }
        LocalIMService.getInstance().notifyChanged();
    }
}
