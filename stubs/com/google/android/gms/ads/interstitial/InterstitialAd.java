/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves and which is an ad service
 * that is not rebuilt: it loads no ads and shows none, but answers on the main looper as the SDK
 * does, so the app's own callbacks run.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback loadCallback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Always succeeds; the SDK may report onAdFailedToLoad instead.
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    /** Shows nothing: there is no ad to show here. */
    public void show(Activity activity) {
    }
}
