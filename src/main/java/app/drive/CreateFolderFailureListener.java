/*
 * Failure handler for folder creation: it sends the stack trace through AppUtils.sendInfo under a
 * fixed tag, then reports event -3 to the client with the parent folder's id.
 */
package app.drive;

import android.util.Log;

import app.util.AppUtils;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Creating the folder failed: reported as -3.
 */
public class CreateFolderFailureListener implements OnFailureListener {
    public final DriveClient client;
    public final String parentId;

    @Override
    public void onFailure(Exception ex) {
        AppUtils.sendInfo("Error_BaseGDrive:CrearCarpeta_GDrive", Log.getStackTraceString(ex));
        client.onEvent(-3, parentId);
    }

    public CreateFolderFailureListener(DriveClient client, String parentId) {
        this.client = client;
        this.parentId = parentId;
    }
}
