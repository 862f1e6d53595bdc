// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth, not served by Maven Central).
// There is no Google account service here: the sign-in screen the client's intent names does not exist on this
// device, so a sign-in never comes back with an account, and nobody is ever signed in on their own.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account a finished sign-in screen handed back: none here, so the task fails as a cancelled sign-in does (status 12501). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Task.forException(new Exception("12501: SIGN_IN_CANCELLED"));
    }
}
