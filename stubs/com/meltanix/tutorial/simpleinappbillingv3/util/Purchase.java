/*
 * Stand-in for the In-app Billing v3 helper, a billing service that is not rebuilt. It answers
 * unpaid: every purchase ends as not completed, unless a test's own call to
 * IabHelper.payNextPurchase() says that the next one is paid. Answers come on the main looper.
 */
package com.meltanix.tutorial.simpleinappbillingv3.util;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
