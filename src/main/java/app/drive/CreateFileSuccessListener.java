package app.drive;

import com.google.api.services.drive.model.File;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The file was created in parentId: stage 4, after which the manager lists parentId again.
 */
public class CreateFileSuccessListener implements OnSuccessListener<File> {
    public final DriveClient client;
    public final String parentId;

    @Override
    public void onSuccess(File result) {
        client.onEvent(4, parentId);
    }

    public CreateFileSuccessListener(DriveClient client, String parentId) {
        this.client = client;
        this.parentId = parentId;
    }
}
