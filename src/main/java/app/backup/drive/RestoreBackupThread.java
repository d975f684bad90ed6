package app.backup.drive;

import android.util.Log;

import app.util.AppUtils;

/**
 * Sends permission request code 4 from a background thread.
 */
public class RestoreBackupThread extends Thread {
    public final LocalBackupDialog manager;

    public void run() {
        try {
            // -1 is passed where LocalBackupThread passes its overwrite value.
            manager.requestPermission(4, -1);
        } catch (Exception e) {
            AppUtils.setErrorInfo("Error_GestorBackup_GDrive:HRestaurarBackup_Local->Thread", Log.getStackTraceString(e));
        }
    }

    public RestoreBackupThread(LocalBackupDialog manager) {
        this.manager = manager;
    }
}
