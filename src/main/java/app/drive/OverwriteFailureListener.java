/*
 * Failure handler for an overwrite: it sends the stack trace through AppUtils.sendInfo under a
 * fixed tag, then reports event -6 to the client with the Drive file id.
 */
package app.drive;

import android.util.Log;

import app.util.AppUtils;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Overwriting the file failed: reported as -6.
 */
public class OverwriteFailureListener implements OnFailureListener {
    public final DriveClient client;
    public final String fileId;

    @Override
    public void onFailure(Exception ex) {
        AppUtils.sendInfo("Error_BaseGDrive:SobrescribirArchivo_GDriveF", Log.getStackTraceString(ex));
        client.onEvent(-6, fileId);
    }

    public OverwriteFailureListener(DriveClient client, String fileId) {
        this.client = client;
        this.fileId = fileId;
    }
}
