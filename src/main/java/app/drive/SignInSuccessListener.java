package app.drive;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Sign-in result accepted: the Drive service is built for the account, and initDrive reports its
 * status 1.
 */
public class SignInSuccessListener implements OnSuccessListener<GoogleSignInAccount> {
    public final DriveClient client;

    @Override
    public void onSuccess(GoogleSignInAccount account) {
        client.initDrive(account);
    }

    public SignInSuccessListener(DriveClient client) {
        this.client = client;
    }
}
