/*
 * Runs a synchronous Drive create request on the calling thread. The Google folder mime type makes
 * Drive create a folder under the parent instead of a file.
 */
package app.drive;

import com.google.api.services.drive.model.File;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Creates a folder named folderName in parentId.
 */
public class CreateFolderCallable implements Callable<File> {
    public final String parentId;
    public final String folderName;

    @Override
    public File call() throws Exception {
        File metadata = new File()
                .setParents(Collections.singletonList(parentId))
                .setMimeType("application/vnd.google-apps.folder")
                .setName(folderName);
        // The response is trimmed to id, name and mimeType, and an API error is thrown out of
        // call.
        return DriveClient.drive.files().create(metadata).setFields("id, name, mimeType").execute();
    }

    public CreateFolderCallable(String parentId, String folderName) {
        this.parentId = parentId;
        this.folderName = folderName;
    }
}
