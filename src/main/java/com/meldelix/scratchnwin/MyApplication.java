/*
 * Application object that sets up process-wide services and runs an automatic rewarded-ad loop.
 * onCreate initialises SharedPreferenceUtil, multidex, the ads SDK, Firebase and the analytics
 * trackers, and logs digests of the signing key. It then registers two observers: activity
 * callbacks that keep currActivity pointing at the activity in front, and a process lifecycle
 * observer that starts and stops the runads loop. While the app is in the foreground, the loop
 * loads a rewarded interstitial and shows it at once over currActivity. The reward is added to the
 * same "total" preference MainActivity uses. All ad state is static and shared by every caller of
 * prepareAd and showAd.
 */
package com.meldelix.scratchnwin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.analytics.AnalyticsTrackers;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.service.SharedPreferenceUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MyApplication extends MultiDexApplication {
    public final static String TAG = MyApplication.class.getSimpleName();
    /**
     * Set in onCreate, so getInstance returns null before then; prepareAd relies on it for its
     * Context.
     */
    private static MyApplication mInstance;
    /**
     * Last started or resumed activity, or null when one pauses or when it stops. showAd uses it
     * to pick the host for the ad.
     */
    static Activity currActivity;
    /**
     * Last loaded ad. It is null until a load succeeds, and null again after a failed load, a
     * dismissal or a failed show.
     */
    private static RewardedInterstitialAd rewardedAd;
    /**
     * Tracks foreground state as set by AppLifecycleObserver; runads loads an ad only while it is
     * true.
     */
    static boolean isOpen = true;
    String currencyName = "";
    String amountGivenString = "";
    private FirebaseAnalytics firebaseAnalytics;

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @SuppressLint("PackageManagerGetSignatures")
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferenceUtil.init(this);
        MultiDex.install(this);
        mInstance = this;
        key();
        // ProcessLifecycleOwner reports ON_START when the first activity starts and ON_STOP after
        // the last one stops, and these events drive the ad loop.
        LifecycleOwner processLifecycleOwner = ProcessLifecycleOwner.get();
        processLifecycleOwner.getLifecycle().addObserver(new AppLifecycleObserver());

// Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                currActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared on pause, so showAd does not pick an activity that is leaving; the next
                // activity to start or resume sets it again.
                currActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The one stopped may be the previous activity, after the next one has resumed.
                if (currActivity == activity) {
                    currActivity = null;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * A Handler built without a Looper takes the Looper of the thread that initialises this class,
     * which is the main thread that creates the application, so runads runs there.
     */
    static Handler ads = new Handler();
    static Runnable runads = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 30 minutes whether or not it loaded. For example, entering the
            // foreground at minute 0 loads at 15, 45, 75 and so on, until ON_STOP removes it.
            if (isOpen) {
                prepareAd();
            }
            ads.postDelayed(runads, 30 * 60 * 1000);
        }
    };

    public static void prepareAd() {
        // Uses the application context so a load can start with no activity in front; a successful
        // load goes straight to showAd.
        RewardedInterstitialAd.load(MyApplication.getInstance().getApplicationContext(), "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        // The ad was loaded successfully. Now you can show ad.
                        Log.d(TAG, "Ad was loaded.");
                        rewardedAd = ad;
                        showAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        rewardedAd = null;
                    }
                });
    }

    public static void showAd() {
        // Show the ad if it's ready and an activity is in front.
        if (rewardedAd != null && currActivity != null) {
            rewardedAd.show(currActivity, new OnUserEarnedRewardListener() {

                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d(TAG, "The user earned the reward.");
                    // Writes to the package-named file that MainActivity reads, after re-reading
                    // the stored total, so 40 plus an amount of 5 stores 45. No view is updated
                    // here; MainActivity shows the new Const.total in its onResume.
                    SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(MyApplication.getInstance().getPackageName(), MODE_PRIVATE);
                    Const.total = prefs.getInt("total", 50);
                    Const.total = Const.total + rewardItem.getAmount();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove("total");
                    editor.putInt("total", Const.total);
                    editor.commit();
                }
            });


            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Log.d(TAG, "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    Log.d(TAG, "Ad dismissed fullscreen content.");
                    // A dismissed ad is dropped, and only a later runads tick loads a new one.
                    rewardedAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Called when ad fails to show.
                    Log.e(TAG, "Ad failed to show fullscreen content.");
                    rewardedAd = null;
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Log.d(TAG, "Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d(TAG, "Ad showed fullscreen content.");
                }
            });
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
        }
    }

    public void key() {
        try {
            // Computes a SHA digest of each signing certificate of this package and logs it
            // Base64-encoded. If the lookup or digest throws, the method ends with nothing logged.
            PackageInfo info = getPackageManager().getPackageInfo("com.meldelix.scratchnwin", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest msgd = MessageDigest.getInstance("SHA");
                msgd.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(msgd.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
    }

    /**
     * Starts the ad loop 15 minutes after each return to the foreground and removes any pending
     * run on stop, so runads does not fire while the app is in the background.
     */
    private static class AppLifecycleObserver implements LifecycleEventObserver {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            switch (event) {
                case ON_START:
                    ads.postDelayed(runads, 15 * 60 * 1000);
                    isOpen = true;
                    Log.d("AppLifecycle", "App entered foreground");
                    break;

                case ON_STOP:
                    ads.removeCallbacks(runads);
                    isOpen = false;
                    Log.d("AppLifecycle", "App entered background");
                    break;

                case ON_DESTROY:
                    ads.removeCallbacks(runads);
                    isOpen = false;
                    Log.d("AppLifecycle", "App is about to be terminated");
                    break;
            }
        }
    }

}
