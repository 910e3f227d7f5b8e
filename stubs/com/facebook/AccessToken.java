/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt. It answers the graph
 * request /me/friends from the account signed in on the SimpleFacebook stand-in, on the main
 * looper; other requests get an error.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Only stores the token; the SDK also caches it.
     */
    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "AccessToken " + token;
    }
}
