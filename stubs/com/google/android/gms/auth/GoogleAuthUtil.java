package com.google.android.gms.auth;

import android.content.Context;

/**
 * Stand-in for Google Play services' token service (see GoogleSignIn): GoogleAccountCredential
 * asks it for the OAuth token of the signed-in account. The token names the account and scope;
 * the Drive server stand-in (app.drive.server.DriveServer) accepts it as a bearer token.
 */
public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) throw new GoogleAuthException("no account selected");
        return "standin." + accountName + "." + scope.replace("oauth2:", "").trim();
    }

    public static void clearToken(Context context, String token) {
    }
}
