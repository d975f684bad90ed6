/*
 * Background thread that calls onStateChanged(4) on the manager off the main thread and then posts
 * restoreDoneTask to a main-looper Handler, so the dialog's views change on the UI thread after
 * that call returns.
 */
package app.backup.drive;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.util.AppUtils;

public class RestoreDialogThread extends Thread {
    public final BackupDialogManager manager;

    @Override
    public void run() {
        try {
            manager.onStateChanged(4);
            // The handler is created lazily and kept in the manager; closeListConnection nulls it,
            // so the next restore creates a new one.
            if (manager.mainHandler == null) {
                manager.mainHandler = new Handler(Looper.getMainLooper());
            }
            manager.mainHandler.post(manager.restoreDoneTask);
        } catch (Exception ex) {
            AppUtils.setErrorInfo("Error_GestorBackup_GDrive:HRestBackup_GDrive->Thread",
                    Log.getStackTraceString(ex));
        }
    }

    public RestoreDialogThread(BackupDialogManager manager) {
        this.manager = manager;
    }
}
