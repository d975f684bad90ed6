package app.drive;

/**
 * Lists the Drive root; one instance serves every client, since the Drive service is static.
 */
public class ListRootFilesCallable extends ListChildrenCallable {
    public static final ListRootFilesCallable instance = new ListRootFilesCallable();

    private ListRootFilesCallable() {
        super("root");
    }
}
