package app.drive;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Replaces the content of the Drive file fileId with the local file, keeping it named fileName.
 */
public class OverwriteFileCallable implements Callable<com.google.api.services.drive.model.File> {
    public final String fileName;
    public final File file;
    public final String fileId;

    @Override
    public com.google.api.services.drive.model.File call() throws Exception {
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File().setName(fileName);
        Drive.Files.Update update = DriveClient.drive.files().update(fileId, metadata, new FileContent("text/plain", file));
        // One multipart request (metadata and content) instead of a resumable session.
        update.getMediaHttpUploader().setDirectUploadEnabled(true);
        return update.execute();
    }

    public OverwriteFileCallable(String fileName, File file, String fileId) {
        this.fileName = fileName;
        this.file = file;
        this.fileId = fileId;
    }
}
