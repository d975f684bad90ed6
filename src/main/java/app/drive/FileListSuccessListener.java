package app.drive;

/**
 * The root listing arrived: handled as the listing of the folder "root".
 */
public class FileListSuccessListener extends FileListChildrenListener {
    public FileListSuccessListener(DriveClient client) {
        super(client, "root");
    }
}
