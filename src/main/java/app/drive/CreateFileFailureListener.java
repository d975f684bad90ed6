/*
 * Failure handler for file creation: it sends the stack trace through AppUtils.sendInfo under a
 * fixed tag, then reports event -4 to the client with the parent folder's id.
 */
package app.drive;

import android.util.Log;

import app.util.AppUtils;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Creating the file failed: reported as -4.
 */
public class CreateFileFailureListener implements OnFailureListener {
    public final DriveClient client;
    public final String parentId;

    @Override
    public void onFailure(Exception ex) {
        AppUtils.sendInfo("Error_BaseGDrive:CrearArchivo_GDrive", Log.getStackTraceString(ex));
        client.onEvent(-4, parentId);
    }

    public CreateFileFailureListener(DriveClient client, String parentId) {
        this.client = client;
        this.parentId = parentId;
    }
}
