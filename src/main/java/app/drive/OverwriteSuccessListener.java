/*
 * Success handler for an overwrite: it discards the returned metadata and reports event 6 to the
 * client with the id of the updated Drive file.
 */
package app.drive;

import com.google.api.services.drive.model.File;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The file's content was replaced: stage 6.
 */
public class OverwriteSuccessListener implements OnSuccessListener<File> {
    public final DriveClient client;
    public final String fileId;

    @Override
    public void onSuccess(File result) {
        client.onEvent(6, fileId);
    }

    public OverwriteSuccessListener(DriveClient client, String fileId) {
        this.client = client;
        this.fileId = fileId;
    }
}
