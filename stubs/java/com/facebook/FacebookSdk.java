/*
 * Stand-in for the Facebook SDK's FacebookSdk (com.facebook:facebook-core). The real SDK is not
 * used; this stand-in sign-in service has only the members WelcomeActivity calls and needs no
 * Facebook app id.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Nothing to set up: the stand-in talks to no server.
     */
    public static void sdkInitialize(Context context) {
    }
}
