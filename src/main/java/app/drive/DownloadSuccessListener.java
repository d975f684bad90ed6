/*
 * Success handler for a download: it ignores the Void result and reports event 7 to the client
 * with the Drive file id.
 */
package app.drive;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The file's content is in the local file: stage 7.
 */
public class DownloadSuccessListener implements OnSuccessListener<Void> {
    public final DriveClient client;
    public final String fileId;

    @Override
    public void onSuccess(Void result) {
        client.onEvent(7, fileId);
    }

    public DownloadSuccessListener(DriveClient client, String fileId) {
        this.client = client;
        this.fileId = fileId;
    }
}
