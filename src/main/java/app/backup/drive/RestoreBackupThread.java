package app.backup.drive;

import android.util.Log;

import app.util.AppUtils;

/**
 * Runs local backup step 4 (restore) from a background thread.
 */
public class RestoreBackupThread extends Thread {
    public final LocalBackupDialog manager;

    public void run() {
        try {
            // -1 is passed where LocalBackupThread passes its type value.
            manager.runBackupStep(4, -1);
        } catch (Exception e) {
            AppUtils.setErrorInfo("Error_GestorBackup_GDrive:HRestaurarBackup_Local->Thread", Log.getStackTraceString(e));
        }
    }

    public RestoreBackupThread(LocalBackupDialog manager) {
        this.manager = manager;
    }
}
