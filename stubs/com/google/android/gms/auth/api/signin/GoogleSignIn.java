package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In (play-services-auth needs Google Play services, which this host
 * lacks). It signs in the account that the system property noteapp.signin.account names: the
 * sign-in screen's result comes back signed in with that account, which then stays the last
 * signed-in account of this process. With the property unset nobody can sign in.
 */
public final class GoogleSignIn {
    static final String ACCOUNT_SETTING = "noteapp.signin.account";
    private static String signedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = System.getProperty(ACCOUNT_SETTING);
        return name != null && name.equals(signedIn) ? new GoogleSignInAccount(name) : null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** data is the sign-in screen's result; null (the screen was left) or no account fails. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = System.getProperty(ACCOUNT_SETTING);
        if (data == null || name == null || name.isEmpty())
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        signedIn = name;
        return Tasks.forResult(new GoogleSignInAccount(name));
    }
}
