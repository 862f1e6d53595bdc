// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth, not served by Maven Central).
// The sign-in intent names Google's sign-in screen (the real library's SignInHubActivity), which is not on this
// device; silentSignIn fails as it does when no account signed in before (status 4, SIGN_IN_REQUIRED); signOut succeeds.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setClassName(activity.getPackageName(), "com.google.android.gms.auth.api.signin.internal.SignInHubActivity");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Task.forException(new Exception("4: SIGN_IN_REQUIRED"));
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
