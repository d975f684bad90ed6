/*
 * Failure handler for a delete: it sends the stack trace through AppUtils.sendInfo under a fixed
 * tag, then reports event -5 to the client with the id of the entry that was not deleted.
 */
package app.drive;

import android.util.Log;

import app.util.AppUtils;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Deleting the entry failed: reported as -5.
 */
public class DeleteFailureListener implements OnFailureListener {
    public final DriveClient client;
    public final String entryId;

    @Override
    public void onFailure(Exception ex) {
        AppUtils.sendInfo("Error_BaseGDrive:EliminarAoC_GDrive", Log.getStackTraceString(ex));
        client.onEvent(-5, entryId);
    }

    public DeleteFailureListener(DriveClient client, String entryId) {
        this.client = client;
        this.entryId = entryId;
    }
}
