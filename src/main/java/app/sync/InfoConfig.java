package app.sync;

/**
 * The shared state of error reporting: who reports, where reports go, and whether a report is
 * under way. Reporting stays off until the app's remote configuration turns it on.
 */
public class InfoConfig {
    public String appName = "";
    public String appExtra = "";
    public String infoHost = null;
    public String infoPath = null;
    public String errorHost = null;
    public String errorPath = null;
    public volatile boolean busy = false;
    public boolean enabled = false;
}
