/*
 * Stand-in for the Simple Facebook sign-in library, a sign-in service that is not rebuilt. Login
 * succeeds only for the account that a run or test signed in with SimpleFacebook.signIn; profile,
 * friends and invites answer from that account, on the main looper.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public interface OnProfileListener {
    void onComplete(Profile profile);

    /** The request failed; a listener that does not override it ignores the failure. */
    default void onFail(String reason) {
    }

    default void onException(Throwable throwable) {
    }
}
