package app.drive;

import com.google.api.services.drive.model.FileList;

import java.util.concurrent.Callable;

/**
 * Lists the files and folders inside parentId that are not in the trash (runs on the executor).
 */
public class ListChildrenCallable implements Callable<FileList> {
    public final String parentId;

    @Override
    public FileList call() throws Exception {
        return DriveClient.drive.files().list()
                .setQ("'" + parentId + "' in parents and trashed = false")
                .setFields("files(id, name, mimeType)")
                .execute();
    }

    public ListChildrenCallable(String parentId) {
        this.parentId = parentId;
    }
}
