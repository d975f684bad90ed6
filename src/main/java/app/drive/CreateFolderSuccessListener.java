package app.drive;

import com.google.api.services.drive.model.File;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The folder was created in parentId: stage 3, after which the manager lists parentId again.
 */
public class CreateFolderSuccessListener implements OnSuccessListener<File> {
    public final DriveClient client;
    public final String parentId;

    @Override
    public void onSuccess(File result) {
        client.onEvent(3, parentId);
    }

    public CreateFolderSuccessListener(DriveClient client, String parentId) {
        this.client = client;
        this.parentId = parentId;
    }
}
