/*
 * Stand-in for the Simple Facebook sign-in library, a sign-in service that is not rebuilt. Login
 * succeeds only for the account that a run or test signed in with SimpleFacebook.signIn; profile,
 * friends and invites answer from that account, on the main looper.
 */
package com.sromku.simple.fb;

import java.util.Arrays;
import java.util.List;

public class SimpleFacebookConfiguration {
    final List<Permission> permissions;

    private SimpleFacebookConfiguration(Builder builder) {
        permissions = builder.permissions;
    }

    public static class Builder {
        private List<Permission> permissions = Arrays.asList(new Permission[0]);

        /**
         * Dropped here; the library passes it to the Facebook SDK.
         */
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setNamespace(String namespace) {
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            this.permissions = Arrays.asList(permissions);
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
