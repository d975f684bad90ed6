/*
 * Issues a synchronous Drive delete for one id on the calling thread. The Void result is always
 * null, and errors surface as exceptions.
 */
package app.drive;

import java.util.concurrent.Callable;

/**
 * Deletes the Drive file or folder entryId.
 */
public class DeleteFileCallable implements Callable<Void> {
    public final String entryId;

    @Override
    public Void call() throws Exception {
        DriveClient.drive.files().delete(entryId).execute();
        return null;
    }

    public DeleteFileCallable(String entryId) {
        this.entryId = entryId;
    }
}
