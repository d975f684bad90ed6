package app.backup.drive;

import android.util.Log;

import app.util.AppUtils;

/**
 * Sends permission request code 2 from a background thread, carrying the overwrite value
 * unchanged.
 */
public class LocalBackupThread extends Thread {
    public final LocalBackupDialog localManager;
    public final int overwrite;

    public void run() {
        try {
            localManager.requestPermission(2, overwrite);
        } catch (Exception e) {
            // Errors are recorded through AppUtils and not rethrown, so the thread ends quietly.
            AppUtils.setErrorInfo("Error_GestorBackup_GDrive:HGenerarBackup_Local->Thread", Log.getStackTraceString(e));
        }
    }

    public LocalBackupThread(LocalBackupDialog localManager, int overwrite) {
        this.localManager = localManager;
        this.overwrite = overwrite;
    }
}
