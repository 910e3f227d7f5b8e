/*
 * Stand-in for the Simple Facebook sign-in library, a sign-in service that is not rebuilt. Login
 * succeeds only for the account that a run or test signed in with SimpleFacebook.signIn; profile,
 * friends and invites answer from that account, on the main looper.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnFriendsListener;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleFacebook {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final SimpleFacebook INSTANCE = new SimpleFacebook();
    private static SimpleFacebookConfiguration configuration;
    private static Profile account;
    private static List<Profile> accountFriends = new ArrayList<Profile>();
    private static int inviteRequests;

    /** Signs in the account that login then accepts; null signs out. */
    public static synchronized void signIn(Profile profile, List<Profile> friends) {
        account = profile;
        accountFriends = friends == null ? new ArrayList<Profile>() : new ArrayList<Profile>(friends);
        AccessToken.setCurrentAccessToken(null);
    }

    /** Friends of the signed-in account, for the graph request /me/friends. */
    public static synchronized List<Profile> signedInFriends() {
        return account == null ? null : new ArrayList<Profile>(accountFriends);
    }

    public static void setConfiguration(SimpleFacebookConfiguration config) {
        configuration = config;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return INSTANCE;
    }

    public void login(final OnLoginListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Profile profile = account;
                if (profile == null) {
                    listener.onFail("No account is signed in.");
                    return;
                }
                AccessToken.setCurrentAccessToken(new AccessToken("token-" + profile.getId()));
                List<Permission> granted = configuration == null
                        ? new ArrayList<Permission>() : configuration.permissions;
                // Grants every configured permission and declines none; the library reports what
                // the user accepted.
                listener.onLogin(getToken(), granted, Collections.<Permission>emptyList());
            }
        });
    }

    /** Answers from the account signed in when the answer comes; fails once it is signed out. */
    public void getProfile(final OnProfileListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Profile profile = account;
                if (profile == null || AccessToken.getCurrentAccessToken() == null) {
                    listener.onFail("Not logged in.");
                } else {
                    listener.onComplete(profile);
                }
            }
        });
    }

    public void getFriends(final OnFriendsListener listener) {
        final List<Profile> friends = signedInFriends();
        if (friends != null && AccessToken.getCurrentAccessToken() != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(friends);
                }
            });
        }
    }

    public void invite(final String to, String message, final OnInviteListener listener, String data) {
        final String requestId = String.valueOf(++inviteRequests);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AccessToken.getCurrentAccessToken() == null) {
                    listener.onFail("Not logged in.");
                } else {
                    listener.onComplete(Collections.singletonList(to), requestId);
                }
            }
        });
    }

    public String getToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token == null ? null : token.getToken();
    }

    public AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    /**
     * Does nothing here; the library passes the result on to the Facebook SDK's login flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
