package app.drive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Writes the content of the Drive file fileId into the local file, replacing what it held.
 */
public class DownloadCallable implements Callable<Void> {
    public final File file;
    public final String fileId;

    @Override
    public Void call() throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            DriveClient.drive.files().get(fileId).executeMediaAndDownloadTo(out);
        }
        return null;
    }

    public DownloadCallable(File file, String fileId) {
        this.file = file;
        this.fileId = fileId;
    }
}
