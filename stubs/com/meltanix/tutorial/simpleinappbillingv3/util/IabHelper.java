/*
 * Stand-in for the In-app Billing v3 helper, a billing service that is not rebuilt. It answers
 * unpaid: every purchase ends as not completed, unless a test's own call to
 * IabHelper.payNextPurchase() says that the next one is paid. Answers come on the main looper.
 */
package com.meltanix.tutorial.simpleinappbillingv3.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private static boolean nextPurchasePaid;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean setUp;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For a test's own use only: the next purchase ends as paid. */
    public static synchronized void payNextPurchase() {
        nextPurchasePaid = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        return paid;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                setUp = true;
                listener.onIabSetupFinished(new IabResult(false, "Setup successful."));
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        final boolean paid = setUp && takePaid();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onIabPurchaseFinished(new IabResult(false, "Purchase completed."), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(true, "No payment was made."), null);
                }
            }
        });
    }
}
