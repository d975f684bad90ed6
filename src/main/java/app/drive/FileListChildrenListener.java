/*
 * Turns a Drive listing into the client's own DriveEntry array, copying each file's id, name and
 * mime type in order, then signals event 2 with the listed folder's id. It replaces entries and
 * entryCount together before the event fires, so a handler of event 2 sees the new listing.
 */
package app.drive;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

/**
 * A folder listing arrived: it replaces the client's entries, then stage 2 is reported with the
 * folder's id.
 */
public class FileListChildrenListener implements OnSuccessListener<FileList> {
    public final DriveClient client;
    public final String parentId;

    @Override
    public void onSuccess(FileList list) {
        List<File> files = list.getFiles();
        // A null file list counts as empty, which leaves the client with zero entries instead of
        // the previous folder's entries.
        int n = files == null ? 0 : files.size();
        DriveEntry[] entries = new DriveEntry[n];
        for (int i = 0; i < n; i++) {
            entries[i] = new DriveEntry();
            entries[i].id = files.get(i).getId();
            entries[i].name = files.get(i).getName();
            entries[i].mimeType = files.get(i).getMimeType();
        }
        client.entries = entries;
        client.entryCount = n;
        client.onEvent(2, parentId);
    }

    public FileListChildrenListener(DriveClient client, String parentId) {
        this.client = client;
        this.parentId = parentId;
    }
}
