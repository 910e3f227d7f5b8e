package com.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's preferences, the file named after the package that every screen uses. init runs
 * first in MyApplication.onCreate, so it takes the context it is given and nothing else.
 */
public class SharedPreferenceUtil {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // This is the same file the screens open with getPackageName, private to the app.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
