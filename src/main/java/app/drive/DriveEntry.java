/*
 * Holds one Drive item's id, name and MIME type, each starting as an empty string rather than
 * null.
 */
package app.drive;

public class DriveEntry {
    public String id;
    public String name;
    public String mimeType;

    public DriveEntry() {
        this.id = "";
        this.name = "";
        this.mimeType = "";
    }
}
