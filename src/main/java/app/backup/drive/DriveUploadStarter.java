/*
 * Runnable that marks an Activity_SubirBackup_GDrive as freshly started, makes sure it has a
 * Handler on the main looper, and then calls its static iniProcSubirBackup. Any exception is
 * passed to AppUtils.setErrorInfo instead of being thrown.
 */
package app.backup.drive;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.util.AppUtils;

import talnelio.NoteApp.Backup.Activity_SubirBackup_GDrive;

public class DriveUploadStarter implements Runnable {
    public final Activity_SubirBackup_GDrive activity;

    @Override
    public void run() {
        try {
            activity.isFreshStart = true;
            // The handler is created only once and then reused on later runs.
            if (activity.handler == null) {
                activity.handler = new Handler(Looper.getMainLooper());
            }
            Activity_SubirBackup_GDrive.iniProcSubirBackup(activity);
        } catch (Exception ex) {
            AppUtils.setErrorInfo("Error_Activity_SubirBackup_GDrive:HRestBackup_GDrive->Thread",
                    Log.getStackTraceString(ex));
        }
    }

    public DriveUploadStarter(Activity_SubirBackup_GDrive activity) {
        this.activity = activity;
    }
}
