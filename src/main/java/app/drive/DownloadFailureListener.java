/*
 * Failure handler for a download: it sends the stack trace through AppUtils.sendInfo under a fixed
 * tag, then reports event -7 to the client with the Drive file id.
 */
package app.drive;

import android.util.Log;

import app.util.AppUtils;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Downloading the file failed: reported as -7.
 */
public class DownloadFailureListener implements OnFailureListener {
    public final DriveClient client;
    public final String fileId;

    @Override
    public void onFailure(Exception ex) {
        AppUtils.sendInfo("Error_BaseGDrive:DescContArc_GDrive", Log.getStackTraceString(ex));
        client.onEvent(-7, fileId);
    }

    public DownloadFailureListener(DriveClient client, String fileId) {
        this.client = client;
        this.fileId = fileId;
    }
}
