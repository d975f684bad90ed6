/*
 * Builds Drive metadata for a plain-text file under one parent folder and runs the create request
 * synchronously on whichever thread calls it, through the shared static DriveClient.drive service.
 */
package app.drive;

import com.google.api.services.drive.model.File;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Creates an empty text file named fileName in parentId; OverwriteFileCallable later gives it its
 * content.
 */
public class CreateFileCallable implements Callable<File> {
    public final String parentId;
    public final String fileName;

    @Override
    public File call() throws Exception {
        File metadata = new File()
                .setParents(Collections.singletonList(parentId))
                .setMimeType("text/plain")
                .setName(fileName);
        // setFields trims the response to id, name and mimeType, and execute throws on any Drive
        // error, which fails the task.
        return DriveClient.drive.files().create(metadata).setFields("id, name, mimeType").execute();
    }

    public CreateFileCallable(String parentId, String fileName) {
        this.parentId = parentId;
        this.fileName = fileName;
    }
}
