/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves and which is an ad service
 * that is not rebuilt: it loads no ads and shows none, but answers on the main looper as the SDK
 * does, so the app's own callbacks run.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
