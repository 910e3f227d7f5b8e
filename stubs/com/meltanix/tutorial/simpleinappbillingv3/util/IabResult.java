/*
 * Stand-in for the In-app Billing v3 helper, a billing service that is not rebuilt. It answers
 * unpaid: every purchase ends as not completed, unless a test's own call to
 * IabHelper.payNextPurchase() says that the next one is paid. Answers come on the main looper.
 */
package com.meltanix.tutorial.simpleinappbillingv3.util;

public class IabResult {
    private final boolean failure;
    private final String message;

    IabResult(boolean failure, String message) {
        this.failure = failure;
        this.message = message;
    }

    public boolean isFailure() {
        return failure;
    }

    public String getMessage() {
        return message;
    }
}
