package app.backup.drive;

import android.util.Log;

import app.util.AppUtils;

/**
 * Runs local backup step 3 (overwrite) from a background thread.
 */
public class ReBackupThread extends Thread {
    public final LocalBackupDialog manager;

    public void run() {
        try {
            // -1 is passed where LocalBackupThread passes its type value.
            manager.runBackupStep(3, -1);
        } catch (Exception e) {
            AppUtils.setErrorInfo("Error_GestorBackup_GDrive:HReGenerarBackup_Local->Thread", Log.getStackTraceString(e));
        }
    }

    public ReBackupThread(LocalBackupDialog manager) {
        this.manager = manager;
    }
}
