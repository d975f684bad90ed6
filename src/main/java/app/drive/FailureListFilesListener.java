package app.drive;

import android.util.Log;

import app.util.AppUtils;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * The root listing failed: reported as -1, since going back to the root cannot help.
 */
public class FailureListFilesListener implements OnFailureListener {
    public final DriveClient client;

    @Override
    public void onFailure(Exception ex) {
        AppUtils.sendInfo("Error_BaseGDrive:ConsultarDirecCyA_GDrive", Log.getStackTraceString(ex));
        client.onEvent(-1, "root");
    }

    public FailureListFilesListener(DriveClient client) {
        this.client = client;
    }
}
