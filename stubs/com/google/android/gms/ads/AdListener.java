/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves and which is an ad service
 * that is not rebuilt: it loads no ads and shows none, but answers on the main looper as the SDK
 * does, so the app's own callbacks run.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
