package app.drive;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The entry was deleted: stage 5, after which the manager lists its current folder again.
 */
public class DeleteSuccessListener implements OnSuccessListener<Void> {
    public final DriveClient client;
    public final String entryId;

    @Override
    public void onSuccess(Void result) {
        client.onEvent(5, entryId);
    }

    public DeleteSuccessListener(DriveClient client, String entryId) {
        this.client = client;
        this.entryId = entryId;
    }
}
