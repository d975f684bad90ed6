/*
 * Failure handler for sign-in: it sends the stack trace through AppUtils.sendInfo. It then reports
 * status -1 through onSignInStatus rather than the onEvent codes that Drive operations use.
 */
package app.drive;

import android.util.Log;

import app.util.AppUtils;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Sign-in refused or cancelled: reported as status -1.
 */
public class SignInFailureListener implements OnFailureListener {
    public final DriveClient client;

    @Override
    public void onFailure(Exception ex) {
        AppUtils.sendInfo("Error_BaseGDrive:handleSignInResult_GDrive", Log.getStackTraceString(ex));
        client.onSignInStatus(-1);
    }

    public SignInFailureListener(DriveClient client) {
        this.client = client;
    }
}
