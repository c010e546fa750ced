// Stand-in for RongCloud IMKit 2.x RongIM: connect (see RongIMClient), the user-info provider and cache,
// and starting the conversation screen through the implicit rong:// intent the app's manifest filters for.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static volatile UserInfoProvider sProvider;
    private static volatile boolean sCacheProvided;

    private final Map<String, UserInfo> mUserCache = new ConcurrentHashMap<>();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sProvider = provider;
        sCacheProvided = isCacheUserInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) mUserCache.put(userInfo.getUserId(), userInfo);
    }

    /** The cached user, else what the provider answers (null while it looks the user up). */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo cached = mUserCache.get(userId);
        if (cached != null || sProvider == null) return cached;
        UserInfo provided = sProvider.getUserInfo(userId);
        if (provided == null) return mUserCache.get(userId); // the provider may have refreshed the cache
        if (sCacheProvided) refreshUserInfoCache(provided);
        return provided;
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(type.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId);
        if (title != null) uri.appendQueryParameter("title", title);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** No messages are kept here, so there is nothing to delete: it answers success. */
    public void deleteMessages(Conversation.ConversationType type, String targetId,
                               RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.answer(callback, Boolean.TRUE);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }
}
