package app.backup.drive;

import android.util.Log;

import app.util.AppUtils;

/**
 * Runs local backup step 2 (create) from a background thread, carrying the type value
 * unchanged.
 */
public class LocalBackupThread extends Thread {
    public final LocalBackupDialog localManager;
    public final int type;

    public void run() {
        try {
            localManager.runBackupStep(2, type);
        } catch (Exception e) {
            // Errors are recorded through AppUtils and not rethrown, so the thread ends quietly.
            AppUtils.setErrorInfo("Error_GestorBackup_GDrive:HGenerarBackup_Local->Thread", Log.getStackTraceString(e));
        }
    }

    public LocalBackupThread(LocalBackupDialog localManager, int type) {
        this.localManager = localManager;
        this.type = type;
    }
}
