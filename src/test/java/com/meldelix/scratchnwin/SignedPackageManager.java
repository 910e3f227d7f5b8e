package com.meldelix.scratchnwin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Robolectric's package has no signing certificate, which a phone's always has; this gives it one
 * for MyApplication.key() to read. Named in robolectric.properties.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class SignedPackageManager extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        // Only fills in when signatures were asked for and Robolectric gave none, so a signature
        // that is already set is kept.
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            // Fixed bytes, so every run reads the same signature.
            info.signatures = new Signature[]{new Signature("3082".getBytes())};
        }
        return info;
    }
}
