package com.meltanix.tutorial.simpleinappbillingv3;

/**
 * Holds app-wide constants; the key is compiled into the app as a plain string.
 */
public class AppProperties {
    /**
     * TODO Paste your Public Key from Google Play here
     */
    public static final String BASE_64_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
